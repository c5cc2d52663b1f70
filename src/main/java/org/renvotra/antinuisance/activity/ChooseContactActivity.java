/*
 * Lets the user pick one contact from the call-log repository and returns that contact's id to the
 * launching activity as the result. onCreate binds and styles the views, loads the list once, and
 * wires the listeners. The search button switches into search mode, where every text change
 * reloads the list filtered by the trimmed text. The searchMode flag is shared by loadContacts and
 * onBackPressed. While it is set, back leaves search mode instead of closing, and loadContacts
 * applies the search text. returnContact puts the id into a result Intent with RESULT_OK and
 * finishes.
 */
package org.renvotra.antinuisance.activity;

import adapter.NumberAdapter;

import app.db.CallLogRepository;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.Contact;
import model.CallRuleKind;

import query.CallLogFilter;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;

public class ChooseContactActivity extends BaseActivity 
{
//============================================== Fields ==============================================
NumberAdapter contactAdapter;
View backButton;
View clearButton;
RecyclerView contactList;
EditText searchField;
TextView titleView;
/**
 * True only between showSearch and hideSearch. It decides whether loadContacts filters and whether
 * back closes the screen.
 */
boolean searchMode;
View searchButton;
//============================================== Methods ==============================================
/**
 * Shows the search input field and hides the header.
 */
private void showSearch()
{
searchMode = true;
hideHeader();
showSearchField();
searchField.requestFocus();
// The 360 ms delay lets the field become visible before a synthetic down/up tap at (0,0) makes its
// cursor show. The selection is then moved to the end of any existing text.
searchField.postDelayed(new Runnable()
{
@Override
public void run() 
{
// Make sure the cursor is visible
searchField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
searchField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
searchField.setSelection(searchField.getText().toString().length());
}
}, 360);
}
private void hideSearch()
{
searchMode = false;
// searchMode is cleared first because setting the text fires the TextWatcher, which calls
// loadContacts. With the flag already false, that reload ignores the field and lists every primary
// contact.
searchField.setText(StringDecoder.decode(-429230706845689L));
showHeader();
hideSearchField();
// Also hide keyboard
InputMethodManager imm = (InputMethodManager)getSystemService(StringDecoder.decode(-429235001812985L));
// The keyboard is dismissed using the search field's window token, since that field held the focus
// while searching.
imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
}
/**
 * Loads the contacts into the list, filtered by the search text while searching.
 */
private void loadContacts()
{
// Only the PRIMARY call-rule kind is queried, with selectAll set. In search mode the trimmed text
// narrows it, so typing "  ann " searches for "ann".
CallLogFilter clf = new CallLogFilter();
clf.types = new ArrayList<>();
clf.types.add(CallRuleKind.FilterTypes.PRIMARY.code);
clf.selectAll = true;
if(searchMode)
{
clf.searchText = searchField.getText().toString().trim();
}
clf.loadDetails = true;
Collection<Contact>contacts = CallLogRepository.getInstance().query(clf);
// A fresh adapter is built on each call and replaces the previous one on the list, rather than
// updating it in place.
contactAdapter = new NumberAdapter(contacts, this);
contactList.setAdapter(contactAdapter);
}
/**
 * Hide the header.
 */
private void hideHeader()
{
backButton.setVisibility(View.GONE);
titleView.setVisibility(View.GONE);
searchButton.setVisibility(View.GONE);
}
private void hideSearchField()
{
searchField.setVisibility(View.GONE);
clearButton.setVisibility(View.GONE);
}
/**
 * Show the header.
 */
private void showHeader()
{
backButton.setVisibility(View.VISIBLE);
titleView.setVisibility(View.VISIBLE);
searchButton.setVisibility(View.VISIBLE);
}
private void showSearchField()
{
searchField.setVisibility(View.VISIBLE);
clearButton.setVisibility(View.VISIBLE);
}
/**
 * Returns the chosen contact to the caller activity.
 * Called when the user chooses a contact.
 * @param contact the chosen contact.
 */
public void returnContact(Contact contact)
{
Intent data = new Intent();
// Only the contact's id is returned, under a decoded extra key. The caller must look the contact
// up again from that id.
data.putExtra(StringDecoder.decode(-429209232009209L), contact.id);
setResult(RESULT_OK, data);
finish();
}
@Override
void initViews()
{
backButton = (View)findViewById(IdRes.back_button);
titleView = (TextView)findViewById(IdRes.title_text);
searchButton = findViewById(IdRes.search_button);
searchField = (EditText)findViewById(IdRes.search_field);
clearButton = (View)findViewById(IdRes.clear_search_button);
contactList = (RecyclerView)findViewById(IdRes.contact_list);
adContainer = (ViewGroup)findViewById(IdRes.ad_container);
}
@Override
public void onBackPressed()
{
// While searching, back only leaves search mode and restores the header. A second back press then
// closes the screen.
if(searchMode)
{
hideSearch();
return;
}
closeActivity();
}
@Override
protected void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
setContentView(LayoutRes.activity_choose_contact);
initViews();
Bitmap searchFieldBitmap = AppUtils.drawableResourceToBitmap(DrawableRes.ic_search);
// The search icon is scaled to 40% of the search field height. For example, a 50 px field gives a
// 20 px square icon.
int targetSearchFieldIconSizePx = (int)(0.4 * getResources().getDimensionPixelSize(DimenRes.search_field_height));
Bitmap scaledSearchFieldBitmap = Bitmap.createScaledBitmap(searchFieldBitmap, targetSearchFieldIconSizePx, targetSearchFieldIconSizePx, true);
Drawable searchIcon = new BitmapDrawable(getResources(), scaledSearchFieldBitmap);
int color = getResources().getColor(ColorRes.search_hint);
searchField.setHintTextColor(color);
searchField.setTextColor(ContextCompat.getColor(this, ColorRes.search_text));
// The icon is tinted with the same color as the hint text so both match.
searchIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
// In right-to-left layouts the icon goes in the right compound slot, otherwise the left, so it
// always sits at the start of the text.
if(AppUtils.isRtlLayout())
{
searchField.setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null);
}
else
{
searchField.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
}
LinearLayoutManager llm = new LinearLayoutManager(this);
contactList.setLayoutManager(llm);
DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
contactList.addItemDecoration(itemDecoration);
// Every scroll state change is passed straight to the current adapter's setDisplayMode.
contactList.addOnScrollListener(new RecyclerView.OnScrollListener()
{
@Override
public void onScrollStateChanged(RecyclerView recyclerView, int newState)
{
if(contactAdapter == null)
{
return;
}
contactAdapter.setDisplayMode(newState);
}
});
loadContacts();
refreshAdsAndHeight();
backButton.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View v)
{
// The back button is hidden during search, so this only runs outside search mode. It finishes
// without calling setResult, leaving the default canceled result.
finish();
}
});
searchButton.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View v)
{
showSearch();
}
});
searchField.addTextChangedListener(new TextWatcher()
{
@Override
public void onTextChanged(CharSequence charSequence, int start, int before, int count)
{
}
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after)
{
}
@Override
public void afterTextChanged(Editable s)
{
// Each edit triggers a synchronous repository query and a new adapter.
loadContacts();
}
});
clearButton.setOnClickListener(new View.OnClickListener() 
{
@Override
public void onClick(View v) 
{        
hideSearch();
// Once hideSearch has cleared searchMode, this reload lists all primary contacts regardless of the
// field.
loadContacts();
}
});
}
}

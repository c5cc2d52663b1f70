/*
 * Screen for choosing the recipient of a new message, combining a typed number or name with stored
 * contacts. Each change to the phone field rebuilds the list on SmsAppUtils' executor, then posts
 * back through handler to swap in a new ConversationAdapter on the main thread. getContacts does
 * the matching. It drops contacts whose number fails AppUtils.matchesAfterReplace, and it prepends
 * a manually entered contact when the typed text looks like a phone number but matches no stored
 * number exactly. The first list shows contacts from messages of the last 30 days ahead of those
 * matches. Choosing through the contact picker leads on to ConversationActivity, and that screen's
 * OK result is handed back to this activity's caller.
 */
package org.renvotra.antinuisance.activity;

import adapter.ConversationAdapter;

import app.db.CallLogRepository;
import app.db.MessageRepository;
import app.resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import app.call2.CallState;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.CallRuleKind;
import model.Contact;
import model.ContactFilters;
import model.Message;

import query.CallLogFilter;
import query.MessageFilter;

import theme.StarFilter;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * An activity where the user enters the phone number and picks the contact to write a message to.
 */
public class ChooseContactToWriteMessageToActivity extends BaseActivity
{
//============================================== Fields ==============================================
View closeButton;
View pickContactButton;
EditText phoneField;
ViewGroup toggleContainer;
ImageView toggleIcon;
RecyclerView recyclerView;
ConversationAdapter contactAdapter;
/**
 * Written only by the global layout listener. It lets the toggle's visibility change only on an
 * open/closed transition.
 */
boolean keyboardOpen = false;
Drawable keyboardIcon;
Drawable dialpadIcon;
/**
 * Created empty in onCreate and passed as the same list to every ConversationAdapter built here.
 */
private List contacts;
private String messageText;
/**
 * Phone input mode or just text input.
 */
private boolean phoneInputMode = true;
/**
 * Read from the launching intent and handed unchanged to each adapter. It is null when the intent
 * carries no such extra.
 */
private ArrayList selectedNumbers;
//============================================== Methods =============================================
private Collection getContacts()
{
// The trimmed text drives the search, while the exact-number lookup and the manual entry below use
// the raw, untrimmed field text.
String numberToSearch = phoneField.getText().toString().trim();
CallLogFilter clf = new CallLogFilter();
clf.types = new ArrayList<>();
clf.types.add(CallRuleKind.FilterTypes.PRIMARY.code);
clf.types.add(CallRuleKind.FilterTypes.SECONDARY.code);
// An empty field lists every PRIMARY and SECONDARY contact. Otherwise the repository filters by
// the text.
if(numberToSearch.isEmpty())
{
// Pick all
clf.selectAll = true;
}
else
{
clf.searchText = numberToSearch;
}
clf.loadDetails = true;
Collection<Contact>contacts = CallLogRepository.getInstance().query(clf);
// Remove all invalid ones at once to prevent concurrent modification exception
ArrayList<Contact>contactList = new ArrayList<>(contacts);
ArrayList<Contact>invalidOnes = new ArrayList<Contact>();
for(Contact contact:contactList)
{
if( ! AppUtils.matchesAfterReplace(contact.number))
{
invalidOnes.add(contact);
}
}
contactList.removeAll(invalidOnes);
// If no contact has exactly the entered text and it looks like a phone number, offer it as a manually entered one
CallLogFilter clfForPhoneNumberMatching = new CallLogFilter();
clfForPhoneNumberMatching.types = new ArrayList<>();
clfForPhoneNumberMatching.types.add(CallRuleKind.FilterTypes.PRIMARY.code);
clfForPhoneNumberMatching.exactNumber = phoneField.getText().toString();
Collection<Contact>phoneNumberMatches = CallLogRepository.getInstance().query(clfForPhoneNumberMatching);
// For example, typing a number that Patterns.PHONE accepts but no PRIMARY contact has exactly
// yields an unsaved Contact at index 0, flagged manuallyEntered.
if(phoneNumberMatches.isEmpty() && Patterns.PHONE.matcher(phoneField.getText().toString()).matches())
{
Contact contact = new Contact();
contact.number = phoneField.getText().toString();
contact.manuallyEntered = true;
contactList.add(0, contact);
}
return contactList;
}
/**
 * Listen to layout changes in order to know when the keyboard becomes visible/hidden.
 */
private void watchKeyboardVisibility()
{
final View content = getWindow().getDecorView().findViewById(android.R.id.content);
content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
{
@SuppressWarnings("deprecation")
@Override
public void onGlobalLayout()
{
int heightDiff = content.getRootView().getHeight() - content.getHeight();
// The keyboard counts as open when the decor root is more than 27% taller than the content view.
// For example, with a 2000 px root and 1400 px content, the 600 px gap exceeds 540 px.
if(heightDiff > content.getRootView().getHeight() * 0.27f)
{
if(! keyboardOpen)
{
// The input-mode toggle is only shown while the keyboard is up and is hidden again when it closes.
toggleContainer.setVisibility(View.VISIBLE);
}
keyboardOpen = true;
}
else
{
if(keyboardOpen)
{
toggleContainer.setVisibility(View.GONE);
keyboardOpen = false;
}
}
}
});
}
/**
 * Fully refresh the contact list.
 */
private void refreshContacts()
{
SmsAppUtils.getExecutor().execute(new Runnable()
{
@Override
public void run() 
{
// getContacts runs on the executor thread. Only adapter creation and setAdapter are posted to the
// main thread.
final Collection contacts = getContacts();
handler.post(new Runnable()
{
@Override
public void run() 
{
contactAdapter = new ConversationAdapter(ChooseContactToWriteMessageToActivity.this, contacts, ChooseContactToWriteMessageToActivity.this.contacts, ChooseContactToWriteMessageToActivity.this.messageText, ChooseContactToWriteMessageToActivity.this.selectedNumbers);
recyclerView.setAdapter(contactAdapter);
}
});
}
});
}
/**
 * Show the contacts of the messages from the last month, followed by the matching contacts.
 */
private void loadRecentContacts()
{
SmsAppUtils.getExecutor().execute(new Runnable()
{
@Override
public void run() 
{
MessageFilter clf = new MessageFilter();
clf.loadContact = true;
clf.starFilter = StarFilter.ANY;
// Up to the last month
clf.since = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 30L);
clf.types = new ArrayList<>();
clf.types.add(ContactFilters.FilterTypes.PRIMARY.code);
clf.contactFilter = new CallLogFilter();
clf.contactFilter.types = new ArrayList<>();
clf.contactFilter.types.add(CallRuleKind.FilterTypes.PRIMARY.code);
Collection<Message>messages = MessageRepository.getInstance().findMessages(clf);
Collection<Contact>contacts = new ArrayList<>();
// Each returned message adds its contact, in query order. Nothing is deduplicated here, so a
// contact with several recent messages appears more than once.
for(Message message:messages)
{
contacts.add(message.contact);
}
// Add the matching contacts after the recent ones
final Collection $contacts = new ArrayList<Contact>();
$contacts.addAll(contacts);
$contacts.addAll(getContacts());
handler.post(new Runnable()
{
@Override
public void run()
{
contactAdapter = new ConversationAdapter(ChooseContactToWriteMessageToActivity.this, $contacts, ChooseContactToWriteMessageToActivity.this.contacts, ChooseContactToWriteMessageToActivity.this.messageText, ChooseContactToWriteMessageToActivity.this.selectedNumbers);
recyclerView.setAdapter(contactAdapter);
}
});
}
});
}
@Override
void initViews()
{
closeButton = (View)findViewById(IdRes.back_button);
phoneField = (EditText)findViewById(IdRes.phone_field);
toggleContainer = (ViewGroup)findViewById(IdRes.input_mode_toggle);
toggleIcon = (ImageView)toggleContainer.getChildAt(0);
pickContactButton = (View)findViewById(IdRes.pick_contact_button);
recyclerView = (RecyclerView)findViewById(IdRes.recipient_list);
adContainer = (ViewGroup)findViewById(IdRes.ad_container);
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
super.onActivityResult(requestCode, resultCode, data);
// 5435346 is the request code used when this activity starts ConversationActivity. Its OK result
// and data are passed on to this activity's caller, and the screen closes.
if(requestCode == 5435346 && resultCode == RESULT_OK)
{
setResult(RESULT_OK, data);
finish();
}
// 25357575 is the request code used to start ContactSelectionForConversationActivity. Its returned
// long array of ids is forwarded to ConversationActivity with a boolean extra set to true. The two
// checks are independent ifs.
if(requestCode == 25357575 && resultCode == RESULT_OK)
{
long[]ids = (long[])data.getLongArrayExtra(StringDecoder.decode(-403422248364025L));
Intent intent = new Intent(this, ConversationActivity.class);
intent.putExtra(StringDecoder.decode(-403448018167801L), ids);
intent.putExtra(StringDecoder.decode(-403473787971577L), true);
startActivityForResult(intent, 5435346);
}
}
@Override
protected void onCreate(final Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
// When CallState.isPermissionsPending() is true, no layout, views or listeners are set up.
if(CallState.isPermissionsPending())
{
return;
}
setContentView(LayoutRes.activity_choose_contact_to_write_message_to);
initViews();
watchKeyboardVisibility();
recyclerView.setLayoutManager(new LinearLayoutManager(this));
DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
recyclerView.addItemDecoration(itemDecoration);
keyboardIcon = getResources().getDrawable(DrawableRes.ic_keyboard);
dialpadIcon = getResources().getDrawable(DrawableRes.ic_dialpad);
int color = Color.parseColor(StringDecoder.decode(-403259039606777L));
// The drawables are mutated before tinting so the color filters apply only to these instances and
// not to other users of the same resources.
keyboardIcon.mutate();
dialpadIcon.mutate();
keyboardIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
dialpadIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
messageText = getIntent().getStringExtra(StringDecoder.decode(-403293399345145L));
selectedNumbers = getIntent().getStringArrayListExtra(StringDecoder.decode(-403405068494841L));
contacts = new ArrayList();
// The first list comes from recent messages. After that, field edits rebuild the list through
// refreshContacts.
loadRecentContacts();
// Put cursor in here
phoneField.postDelayed(new Runnable()
{
@Override
public void run()
{
phoneField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
phoneField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
}
}, 250);
//================================= Listeners =================================
closeButton.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View v)
{
// Closing reports RESULT_OK with no data Intent, which differs from the forwarded conversation
// result.
setResult(RESULT_OK);
// Hide keyboard first
View currentFocus = ChooseContactToWriteMessageToActivity.this.getCurrentFocus();
if(currentFocus != null)
{
// The keyboard is hidden only when some view has focus, since a window token is needed from it.
InputMethodManager keyboard = (InputMethodManager)getSystemService(StringDecoder.decode(-428290109007865L));
keyboard.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
}
finish();
}
});
phoneField.addTextChangedListener(new TextWatcher()
{
@Override
public void onTextChanged(CharSequence c, int arg1, int arg2, int arg3) 
{
}
@Override
public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
{
}
@Override
public void afterTextChanged(Editable s) 
{
// Every edit queues a full background rebuild through refreshContacts.
refreshContacts();
}
});
toggleContainer.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View v) 
{
// Store the old cursor position
int oldCursor = phoneField.getSelectionStart();
// phoneInputMode is read before it is flipped. When true, the click applies the numeric input type
// and dialpad icon, and the flag becomes false so the next click applies text input.
if(phoneInputMode)
{
// Switch to phone number input
phoneField.setInputType(3);
toggleIcon.setImageDrawable(dialpadIcon);
}
else
{
// Switch to text input
phoneField.setInputType(InputType.TYPE_CLASS_TEXT);
toggleIcon.setImageDrawable(keyboardIcon);
}
// Restore cursor position
phoneField.setSelection(oldCursor);
phoneInputMode = ! phoneInputMode;
}
});
pickContactButton.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View v) 
{
Intent i = new Intent(ChooseContactToWriteMessageToActivity.this, ContactSelectionForConversationActivity.class);
i.putExtra(StringDecoder.decode(-430244319127545L), true);
// The result of this request is handled by the 25357575 branch of onActivityResult.
startActivityForResult(i, 25357575);
}
});
}
@Override
protected void onResume() 
{
super.onResume();
}
}

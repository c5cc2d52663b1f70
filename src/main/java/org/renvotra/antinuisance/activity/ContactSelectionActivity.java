package org.renvotra.antinuisance.activity;

import enums.Theme;

import model.Contact;
import model.PhoneEntry;

import util.AppHelper;
import util.Utils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

import adapter.ContactsAdapter;
import app.AppState;
import codec.StringCodec;
import dao.ContactDao;
import filter.ContactFilter;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

/**
 * Lets the user pick contacts that have a mobile or home number. It returns their ids as a long
 * array with RESULT_OK, or finishes without a result when none is picked.
 */
public class ContactsSelectionActivity extends BaseActivity
{
    TextView titleView;
    View cancelButton;
    View doneButton;
    ImageView searchIcon;
    EditText searchInput;
    ImageView inputTypeToggle;
    ImageView clearSearchButton;
    RecyclerView contactsList;
    ContactsAdapter adapter;

    Drawable dialpadIcon;
    Drawable keyboardIcon;

    /**
     * True means the next tap on the toggle switches the field to phone input. It flips after
     * every tap.
     */
    private boolean numericInput = true;

    /**
     * Never null after onCreate; a missing extra becomes an empty array.
     */
    long[] preselectedIds;
    /**
     * selectedOnly applies to every load and also suppresses the custom-number row.
     * pendingSelectedOnly applies to the first load only.
     */
    boolean selectedOnly;
    boolean pendingSelectedOnly;
    /**
     * Remembers the last state, so the toggle's visibility changes only on a transition.
     */
    boolean keyboardVisible = false;

    /**
     * Infers whether the soft keyboard is open from how much shorter the content view is than the
     * root view. The input-type toggle is shown only while the keyboard is open.
     */
    private void setupKeyboardListener()
    {
        final View contentView =
                getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                int screenHeight = contentView.getRootView().getHeight();

                int keypadHeight = screenHeight - contentView.getHeight();

                // A gap of more than 27% of the root height counts as the keyboard. For a 2000 px
                // root, a gap above 540 px shows the toggle, while a 150 px gap does not.
                if (keypadHeight > screenHeight * 0.27f)
                {
                    if (!keyboardVisible)
                    {
                        inputTypeToggle.setVisibility(View.VISIBLE);
                    }

                    keyboardVisible = true;
                }
                else
                {
                    if (keyboardVisible)
                    {
                        inputTypeToggle.setVisibility(View.GONE);
                        keyboardVisible = false;
                    }
                }
            }
        });
    }

    /**
     * Runs once at start and again after every text change. Each run replaces the adapter's items
     * completely.
     */
    private void loadContacts()
    {
        ContactFilter filter;
        // The query uses this trimmed copy. The custom-number check below uses the raw text.
        String filterText = this.searchInput.getText().toString().trim();
        filter = new ContactFilter();
        if (selectedOnly)
        {
            filter.selectedOnly = true;
        }
        if (pendingSelectedOnly)
        {
            filter.selectedOnly = true;
            pendingSelectedOnly = false;   // one-shot: only applied to the first load
        }
        if (!filterText.isEmpty())
        {
            filter.searchText = filterText;
        }

        // Only mobile and home numbers are requested.
        filter.phoneTypes = new ArrayList<>();
        filter.phoneTypes.add(PhoneEntry.Type.MOBILE.value);
        filter.phoneTypes.add(PhoneEntry.Type.HOME.value);
        filter.includePhoneNumbers = true;

        Collection<Contact> filteredList = ContactDao.getInstance().query(filter);

        // filter out contacts that do not have a phone number
        Collection<Contact> noNumbersList = new ArrayList<Contact>();
        // Contacts for which Utils.hasText is false are collected here and removed after the loop,
        // so the list is not changed during iteration.
        for (Contact contactDTO : filteredList)
        {
            boolean hasNumber = Utils.hasText(contactDTO.number);
            if (!hasNumber) {
                noNumbersList.add(contactDTO);
            }
        }
        filteredList.removeAll(noNumbersList);

        // if the filter matches no contacts, present an option to input a custom number
        if (!selectedOnly && filteredList.isEmpty() &&
                Patterns.PHONE.matcher(searchInput.getText().toString()).matches())
        {
            Contact custom = new Contact();
            custom.number = searchInput.getText().toString();
            custom.customNumber = true;
            filteredList.add(custom);
        }
        adapter.setItems(filteredList);
    }


    /**
     * Falls back to a fresh View when nothing has focus, so getWindowToken is never called on
     * null.
     */
    public void hideKeyboard()
    {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(StringCodec.decode(-1892934781348611797L));
        View view = this.getCurrentFocus();
        if (view == null)
        {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSelectedCount(int count)
    {
        titleView.setText(getString(Strings.selectedCount, count + StringCodec.decode(-1892934837183186645L)));
    }

    @Override
    void initViews()
    {
        titleView = (TextView) findViewById(Ids.titleText);
        doneButton = findViewById(Ids.confirmButton);
        cancelButton = findViewById(Ids.cancelButton);
        searchIcon = (ImageView) findViewById(Ids.searchIcon);
        searchInput = (EditText) findViewById(Ids.searchInput);
        inputTypeToggle = (ImageView) findViewById(Ids.inputTypeToggle);
        clearSearchButton = (ImageView) findViewById(Ids.clearSearchButton);
        contactsList = (RecyclerView) findViewById(Ids.contactsList);
        rootLayout = (ViewGroup) findViewById(Ids.rootLayout);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityContactsSelection);
        initViews();
        // Stays hidden until the layout listener sees the keyboard open.
        inputTypeToggle.setVisibility(View.GONE);
        setupKeyboardListener();

        Intent intent = getIntent();
        preselectedIds = intent.getLongArrayExtra(StringCodec.decode(-1892934695449265877L));
        selectedOnly =
                intent.getBooleanExtra(StringCodec.decode(-1892934721219069653L), false);
        pendingSelectedOnly =
                intent.getBooleanExtra(StringCodec.decode(-1892934746988873429L), false);
        if (preselectedIds == null)
        {
            preselectedIds = new long[0];
        }

        contactsList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(AppHelper.getDividerDrawable());
        contactsList.addItemDecoration(dividerItemDecoration);

        // The adapter is created empty and set up before loadContacts, which fills it through
        // setItems.
        adapter = new ContactsAdapter(this, new ArrayList<Contact>());
        adapter.setSelectedIds(preselectedIds);
        contactsList.setAdapter(adapter);

        Drawable searchDrawable = getResources().getDrawable(Drawables.icSearch);
        dialpadIcon = getResources().getDrawable(Drawables.icDialpad);
        keyboardIcon = getResources().getDrawable(Drawables.icKeyboard);
        Drawable clearDrawable = getResources().getDrawable(Drawables.icClear);

        // Light and pastel themes use their own colour resources; any other theme gets white.
        int tintColor;
        if (Theme.LIGHT.equals(AppState.getAppTheme()))
        {
            tintColor = ContextCompat.getColor(AppState.getAppContext(), Colors.iconTintLight);
        }
        else if (Theme.PASTEL.equals(AppState.getAppTheme()))
        {
            tintColor = ContextCompat.getColor(AppState.getAppContext(), Colors.iconTintPastel);
        }
        else
        {
            tintColor = Color.WHITE;
        }

        // mutate comes before setColorFilter so the tint changes only these drawable instances,
        // not the state shared by other users of the same resources.
        searchDrawable.mutate();
        dialpadIcon.mutate();
        keyboardIcon.mutate();
        clearDrawable.mutate();
        searchDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        dialpadIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        keyboardIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        clearDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);

        searchIcon.setImageDrawable(searchDrawable);
        inputTypeToggle.setImageDrawable(dialpadIcon);
        clearSearchButton.setImageDrawable(clearDrawable);

        loadContacts();

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The keyboard is hidden only when some view has focus.
                View view = getCurrentFocus();
                if (view != null)
                {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(StringCodec.decode(-1892950956195448533L));
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                Collection<Contact> selected = adapter.getSelectedItems();
                // With nothing selected, setResult is never called, so the caller receives the
                // default RESULT_CANCELED.
                if (selected.isEmpty())
                {
                    finish();
                }
                else
                {
                    // One slot per selected contact, in the iteration order of getSelectedItems.
                    // For example, 3 selected contacts give an array of length 3.
                    long[] result = new long[selected.size()];
                    int i = 0;
                    for (Contact dto : selected)
                    {
                        result[i++] = dto.id;
                    }
                    intent.putExtra(StringCodec.decode(-1892942692678371029L), result);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(android.text.Editable s)
            {
                // The clear button is visible only while the trimmed text is non-empty. Every edit
                // reloads the list, including the edit made by the clear button.
                if (searchInput.getText().toString().trim().isEmpty())
                {
                    clearSearchButton.setVisibility(View.GONE);
                }
                else
                {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
                loadContacts();
            }
        });

        inputTypeToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cursor position is read before setInputType and put back after it.
                int selectionStart = searchInput.getSelectionStart();
                if (numericInput)
                {
                    searchInput.setInputType(InputType.TYPE_CLASS_PHONE);
                    inputTypeToggle.setImageDrawable(keyboardIcon);
                }
                else
                {
                    searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    inputTypeToggle.setImageDrawable(dialpadIcon);
                }
                searchInput.setSelection(selectionStart);
                numericInput = ! numericInput;
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting the text triggers afterTextChanged, which hides this button and reloads
                // the list.
                searchInput.setText(StringCodec.decode(-1892944298996139733L));
                hideKeyboard();
            }
        });
    }
}

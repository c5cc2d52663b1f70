/*
 * Shows contacts and numbers that match the search box and lets the user check some of them. On
 * Done it saves their numbers, as BlockEntry or BlockTemplate objects depending on contactSource.
 * onCreate reads contactSource from one of two intent extras, creates an empty adapter, tints the
 * icons for the current theme, then calls loadContacts. loadContacts queries CallLogRepository and
 * pushes the result into the adapter with replaceItems. Every change to the search text reruns
 * loadContacts, so the list follows what is typed. A global layout listener compares window
 * heights to judge whether the soft keyboard is open, and shows the input-type toggle only while
 * it is.
 */
package org.renvotra.antinuisance.activity;

import theme.ContactSource;
import theme.ThemeMode;

import model.BlockEntry;
import model.BlockTemplate;
import model.Contact;

import app.call2.CallState;
import app.db.CallLogRepository;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import model.CallRuleKind;
import query.CallLogFilter;
import strings.StringDecoder;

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

import adapter.ContactSelectionAdapter2;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

/**
 * Lets the user pick contacts with a phone number and adds them to the list named by the
 * starter's extra (block list or allow list), returning RESULT_OK; a cancel returns
 * RESULT_CANCELED.
 */
public class ContactSelectionActivity extends BaseActivity
{
    TextView titleView;
    View cancelButton;
    View doneButton;
    ImageView searchIcon;
    EditText searchInput;
    ImageView inputTypeToggle;
    ImageView clearSearchButton;
    RecyclerView contactsList;
    /**
     * Created empty in onCreate; loadContacts refills it, and Done reads its checked items.
     */
    ContactSelectionAdapter2 adapter;
    /** The list the picked contacts go to; from the starter's extra. */
    ContactSource contactSource;

    /**
     * Tinted once in onCreate; the toggle swaps between this and keyboardIcon each time the input
     * type changes.
     */
    Drawable dialpadIcon;
    Drawable keyboardIcon;

    /**
     * When true, the next toggle tap switches the search box to phone input; each tap flips it.
     */
    private boolean numericInput = true;

    /**
     * The last keyboard state the layout listener saw, so the toggle's visibility changes only
     * when that state changes.
     */
    boolean keyboardVisible = false;

    private void setupInputToggleListener()
    {
        final View contentView =
                getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Example: a root 2000 px tall and content 1300 px tall leave a 700 px gap. That
                // exceeds 2000 × 0.27 = 540, so the keyboard counts as open. With content 1900 px
                // tall, the 100 px gap counts as closed.
                int screenHeight = contentView.getRootView().getHeight();

                int keypadHeight = screenHeight - contentView.getHeight();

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
                    // The flag is cleared only inside this check, while the open branch sets it on
                    // every layout pass.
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
     * Called once from onCreate and again after every edit of the search text.
     */
    private void loadContacts()
    {
        CallLogFilter filter;
        // The trimmed text goes into the query, but the phone-pattern check and the custom entry
        // below use the untrimmed text.
        String filterText = this.searchInput.getText().toString().trim();
        filter = new CallLogFilter();
        if (!filterText.isEmpty())
        {
            filter.searchText = filterText;
        }

        // Contacts with their numbers, as for a new conversation.
        filter.kinds = new ArrayList<>();
        filter.kinds.add(CallRuleKind.Type.CONTACT.code);
        filter.kinds.add(CallRuleKind.Type.NUMBER.code);

        Collection<Contact> filteredList = CallLogRepository.getInstance().query(filter);

        // filter out contacts that do not have a phone number
        Collection<Contact> noNumbersList = new ArrayList<Contact>();
        // Contacts with a blank number are collected here and removed after the loop,
        // so the list is not changed during iteration.
        for (Contact contactDTO : filteredList)
        {
            boolean hasNumber = !AppUtils.isBlank(contactDTO.number);
            if (!hasNumber) {
                noNumbersList.add(contactDTO);
            }
        }
        filteredList.removeAll(noNumbersList);

        // if the filter matches no contacts, present an option to input a custom number
        if (filteredList.isEmpty() &&
                Patterns.PHONE.matcher(searchInput.getText().toString()).matches())
        {
            // Example: typing digits that match no contact but fit Patterns.PHONE gives a single
            // row. Its number, phoneNumber and detail all hold that text and customNumber is true,
            // so it can be checked and saved like a contact.
            Contact custom = new Contact();
            custom.number = searchInput.getText().toString();
            custom.phoneNumber = custom.number;
            custom.detail = custom.number;
            custom.detailsLoaded = true;
            custom.customNumber = true;
            filteredList.add(custom);
        }
        // The adapter's items are replaced as a whole on every call.
        adapter.replaceItems(filteredList);
    }


    /**
     * When nothing has focus, a new View that is not attached to the window supplies the window
     * token.
     */
    public void hideKeyboard()
    {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(StringDecoder.decode(-1892934781348611797L));
        View view = this.getCurrentFocus();
        if (view == null)
        {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Adds the picked contacts' numbers to the block list or to the allow list, as
     * CallLogSelectionActivity does with call-log numbers.
     */
    private void saveSelection(final Collection<Contact> selected)
    {
        // If contactSource is neither value, nothing is stored, but the saved toast is still
        // shown.
        if (ContactSource.BLACKLIST.equals(contactSource))
        {
            ArrayList<BlockEntry> blockList = new ArrayList<>();
            for (Contact contact : selected)
            {
                BlockEntry blockEntry = new BlockEntry();
                blockEntry.name = contact.name;
                // phoneNumber is stored, not number; for a custom entry loadContacts set both to
                // the typed text.
                blockEntry.number = contact.phoneNumber;
                blockList.add(blockEntry);
            }
            ContactValidator.getInstance().updateAllAsync(blockList);
            // Only entries that have an id after updateAllAsync are cached; the whitelist branch
            // below caches every template.
            for (BlockEntry blockEntry : blockList)
            {
                if (blockEntry.id != null)
                {
                    SmsAppUtils.cacheBlockRule(blockEntry);
                }
            }
        }
        else if (ContactSource.WHITELIST.equals(contactSource))
        {
            ArrayList<BlockTemplate> blockTemplates = new ArrayList<>();
            for (Contact contact : selected)
            {
                BlockTemplate template = new BlockTemplate();
                template.name = contact.name;
                template.number = contact.phoneNumber;
                blockTemplates.add(template);
            }
            ContactBlockStore.getInstance().updateAllAsync(blockTemplates);
            for (BlockTemplate template : blockTemplates)
            {
                SmsAppUtils.cacheSetting(template);
            }
        }
        showToast(StringRes.saved);
    }

    /**
     * The count, joined to a decoded string, is passed as the single format argument of the
     * selectedCount resource.
     */
    public void showSelectedCount(int count)
    {
        titleView.setText(getString(Strings.selectedCount, count + StringDecoder.decode(-1892934837183186645L)));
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
        // The root layout is stored in adContainer.
        adContainer = (ViewGroup) findViewById(Ids.rootLayout);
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
        // The toggle starts hidden; the layout listener registered next shows it once the keyboard
        // opens.
        inputTypeToggle.setVisibility(View.GONE);
        setupInputToggleListener();

        Intent intent = getIntent();
        // The starter puts the list's ContactSource name, each under its own key (MainActivity, WhitelistActivity).
        String list = intent.getStringExtra(StringDecoder.decode(-430334513440761L));
        // The first key's value wins; the second key is read only when the first is absent.
        contactSource = (ContactSource) AppUtils.findByName(ContactSource.values(),
                list != null ? list : intent.getStringExtra(StringDecoder.decode(-430549261805561L)));

        contactsList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
        contactsList.addItemDecoration(dividerItemDecoration);

        // The adapter is created empty and set up before loadContacts, which fills it through
        // replaceItems.
        adapter = new ContactSelectionAdapter2(new ArrayList<Contact>(), contactSource, this);
        contactsList.setAdapter(adapter);

        Drawable searchDrawable = getResources().getDrawable(Drawables.icSearch);
        dialpadIcon = getResources().getDrawable(Drawables.icDialpad);
        keyboardIcon = getResources().getDrawable(Drawables.icKeyboard);
        Drawable clearDrawable = getResources().getDrawable(Drawables.icClear);

        int tintColor;
        // Light and pastel themes take their tint from color resources; every other theme uses
        // white.
        if (ThemeMode.LIGHT.equals(CallState.getThemeMode()))
        {
            tintColor = ContextCompat.getColor(CallState.getAppContext(), Colors.iconTintLight);
        }
        else if (ThemeMode.PASTEL.equals(CallState.getThemeMode()))
        {
            tintColor = ContextCompat.getColor(CallState.getAppContext(), Colors.iconTintPastel);
        }
        else
        {
            tintColor = Color.WHITE;
        }

        // mutate comes before tinting so that each color filter stays on its own Drawable instance
        // and not on state shared with other uses of the same resource.
        searchDrawable.mutate();
        dialpadIcon.mutate();
        keyboardIcon.mutate();
        clearDrawable.mutate();
        searchDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        dialpadIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        keyboardIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        clearDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);

        searchIcon.setImageDrawable(searchDrawable);
        // The toggle starts with the dialpad icon, which matches numericInput starting as true.
        inputTypeToggle.setImageDrawable(dialpadIcon);
        clearSearchButton.setImageDrawable(clearDrawable);

        // Fills the list once before any typing; with an empty search box, no searchText is set on
        // the filter.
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
                            getSystemService(StringDecoder.decode(-1892950956195448533L));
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
                // With nothing checked, the screen finishes without saving and without calling
                // setResult.
                Collection<Contact> selected = adapter.getCheckedItems();
                if (selected.isEmpty())
                {
                    finish();
                }
                else
                {
                    saveSelection(selected);
                    setResult(RESULT_OK);
                    showInterstitialOrFinish();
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
                // The clear button is shown only while the trimmed text is non-empty. Every edit,
                // including the clear button's setText, reruns loadContacts.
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
                // Example: on the first tap numericInput is true, so the box switches to phone
                // input, shows the keyboard icon, and the flag becomes false. The next tap returns
                // to text input and the dialpad icon. The cursor offset is read before
                // setInputType and set again after it.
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
                // setText fires the watcher above, which updates the clear button and reloads the
                // list.
                searchInput.setText(StringDecoder.decode(-1892944298996139733L));
                hideKeyboard();
            }
        });
    }
}

/*
 * Lets the user pick conversation recipients from a searchable list and returns their ids to the
 * caller. onCreate reads the preselected ids and two flags from the intent, tints the icons for
 * the current theme, and fills the adapter through reloadContacts, which runs again on every edit
 * of the search field. reloadContacts queries CallLogRepository, drops entries whose number fails
 * AppUtils.matchesPattern, and may add the typed phone number as a manual entry. A layout listener
 * shows the keyboard switch while the soft keyboard is open, and each tap on that switch flips the
 * field between phone and text input. Done returns the checked ids with RESULT_OK and close
 * returns RESULT_CANCELED.
 */
package org.renvotra.antinuisance.activity;

import adapter.ConversationContactAdapter;

import app.call2.CallState;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import app.resources.StringRes;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import model.CallRuleKind;
import model.Contact;

import query.CallLogFilter;

import app.db.CallLogRepository;

import strings.StringDecoder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import theme.ThemeMode;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Allow the user to pick contacts to take part in a conversation.
 */
public class ContactSelectionForConversationActivity extends BaseActivity {

    EditText editTextRecipient;
    TextView textViewSelectedRecipients;

    View closeButton;
    View doneButton;

    RecyclerView recipientList;
    ImageView imageViewSearch;
    ImageView imageViewOpenKeyboard;
    ImageView imageViewClearRecipient;

    /**
     * Last keyboard state seen by the layout listener, so the switch's visibility changes only
     * when that state changes.
     */
    boolean keyboardVisible2 = false;

    ConversationContactAdapter contactAdapter;
    /**
     * Ids shown as checked, taken from the intent; onCreate replaces null with an empty array.
     */
    long[] selectedIds;
    /**
     * When set, every query covers all entries and the manual phone-number fallback is turned off.
     */
    boolean showAll;
    /**
     * Widens only the first query: reloadContacts clears it after use.
     */
    boolean pendingFilter;
    /**
     * True means the next tap on the keyboard switch selects phone input; every tap flips it.
     */
    private boolean dialpadMode = true;
    /**
     * Kept as fields because the keyboard switch swaps between these two icons after onCreate.
     */
    Drawable keyboardDrawable;
    Drawable dialpadDrawable;

    /**
     * Registers a listener that checks if the keyboard is displayed
     * and shows the keyboard switch only while it is.
     */
    private void registerKeyboardListener() {
        // The content view shrinks when the soft keyboard opens while the root view keeps the full
        // window height, so their difference estimates the keyboard's height.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // For a 2000 px root and 1200 px content, the difference is 800, which is above
                // 2000 × 0.27 = 540, so the keyboard counts as open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                // The keyboard counts as open once it covers more than 27% of the screen
                if (heightDiff > activityRootView.getRootView().getHeight() * 0.27f) {

                    if (!keyboardVisible2) {

                        imageViewOpenKeyboard.setVisibility(View.VISIBLE);
                    }
                    keyboardVisible2 = true;

                } else {

                    if (keyboardVisible2) {

                        imageViewOpenKeyboard.setVisibility(View.GONE);
                        keyboardVisible2 = false;
                    }
                }
            }
        });

    }

    /**
     * Rebuilds the recipient list from the trimmed search text, keeping only contacts whose number
     * passes AppUtils.matchesPattern.
     */
    private void reloadContacts() {

        // The trimmed text drives the query, while the fallback below tests and stores the
        // untrimmed text.
        String criteria = editTextRecipient.getText().toString()
                .trim();
        CallLogFilter filter = new CallLogFilter();
        if (showAll) filter.all = true;
        // Because the flag is cleared here, later reloads triggered by typing use the narrower
        // filter unless showAll is set.
        if (pendingFilter) {
            filter.all = true;
            pendingFilter = false;
        }
        // An empty search leaves searchText unset instead of filtering on it.
        if (!criteria.isEmpty()) filter.searchText = criteria;
        filter.kinds = new ArrayList<>();
        filter.kinds.add(CallRuleKind.Type.CONTACT.code);
        filter.kinds.add(CallRuleKind.Type.NUMBER.code);
        filter.forConversation = true;
        Collection<Contact> contacts = CallLogRepository.getInstance().query(filter);

        // Rejected contacts are collected first and removed after the loop, since removing during
        // a for-each over the collection would throw ConcurrentModificationException.
        Collection<Contact> removables = new ArrayList<>();
        for (Contact contact : contacts) {
            if (!AppUtils.matchesPattern(contact.number))
                removables.add(contact);
        }
        contacts.removeAll(removables);
        // The typed text is offered as a recipient only when nothing else is left, showAll is off
        // and the raw text matches Patterns.PHONE; for example, a number that is not in the log
        // gives one manual entry with that number and no id set.
        if (!showAll && contacts.isEmpty() && Patterns.PHONE.matcher(editTextRecipient.getText().toString()).matches()) {
            Contact messageRecipient = new Contact();
            messageRecipient.number = editTextRecipient.getText().toString();
            messageRecipient.manualEntry = true;
            contacts.add(messageRecipient);

        }
        contactAdapter.replaceItems(contacts);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When CallState.isPermissionsPending() is true, the screen gets no layout and no views or listeners
        // are set up.
        if (CallState.isPermissionsPending()) return;
        setContentView(LayoutRes.activity_contact_selection_for_conversation);

        // Views must be looked up after setContentView and before anything below touches them.
        initViews();

        // Starts hidden so that the layout listener shows it the first time the keyboard opens.
        imageViewOpenKeyboard.setVisibility(View.GONE);
        registerKeyboardListener();

        selectedIds = getIntent().getLongArrayExtra(StringDecoder.decode(-428401778157561L));
        showAll = getIntent().getBooleanExtra(StringDecoder.decode(-428427547961337L), false);
        pendingFilter = getIntent().getBooleanExtra(StringDecoder.decode(-428453317765113L), false);
        // A missing extra becomes an empty array, so markChecked never receives null.
        if (selectedIds == null) selectedIds = new long[0];
        recipientList.setLayoutManager(new LinearLayoutManager(this));


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
        recipientList.addItemDecoration(dividerItemDecoration);
        // The adapter starts empty and reloadContacts fills it; the preselected ids are marked
        // before any items arrive.
        contactAdapter = new ConversationContactAdapter(this, new ArrayList<>());
        contactAdapter.markChecked(selectedIds);
        recipientList.setAdapter(contactAdapter);
        Drawable searchDrawable = getResources().getDrawable(DrawableRes.ic_search_black_24dp);
        keyboardDrawable = getResources().getDrawable(DrawableRes.ic_keyboard_black_24dp);

        dialpadDrawable = getResources().getDrawable(DrawableRes.ic_dialpad_black_24dp);
        Drawable clearDrawable = getResources().getDrawable(DrawableRes.ic_clear_black_24dp);

        // Icons stay white unless the theme is light or pastel, and each of those has its own icon
        // color.
        int accent = Color.WHITE;
        if (ThemeMode.LIGHT.equals(CallState.getThemeMode())) {

            accent = ContextCompat.getColor(CallState.getAppContext(), ColorRes.light_theme_icon);
        } else if (ThemeMode.PASTEL.equals(CallState.getThemeMode())) {

            accent = ContextCompat.getColor(CallState.getAppContext(), ColorRes.pastel_theme_icon);
        }

        // mutate gives each drawable its own state, so the color filters below do not tint other
        // uses of the same resource.
        searchDrawable.mutate();
        keyboardDrawable.mutate();
        dialpadDrawable.mutate();
        clearDrawable.mutate();

        searchDrawable.setColorFilter(accent, PorterDuff.Mode.SRC_ATOP);
        keyboardDrawable.setColorFilter(accent, PorterDuff.Mode.SRC_ATOP);
        dialpadDrawable.setColorFilter(accent, PorterDuff.Mode.SRC_ATOP);
        clearDrawable.setColorFilter(accent, PorterDuff.Mode.SRC_ATOP);


        imageViewSearch.setImageDrawable(searchDrawable);
        imageViewOpenKeyboard.setImageDrawable(keyboardDrawable);

        imageViewClearRecipient.setImageDrawable(clearDrawable);

        // First fill of the list, using the intent's flags before any typing.
        reloadContacts();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden only when some view has focus and can supply a
                // window token.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(StringDecoder.decode(-427259316856825L));
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                Collection<Contact> selected = contactAdapter.getCheckedItems();
                // With nothing checked the activity finishes without setting a result, so the
                // caller gets the default result.
                if (selected.isEmpty()) {
                    finish();
                    return;
                }
                // i moves on for every contact, so each slot follows the iteration order; a
                // contact with a null id leaves its slot at 0.
                long[] selectedIDs = new long[selected.size()];
                int i = 0;
                for (Contact p : selected) {
                    Long iid = p.id;
                    if (iid != null) selectedIDs[i] = iid;
                    i++;
                }
                result.putExtra(StringDecoder.decode(-436669590202361L), selectedIDs);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        editTextRecipient.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String criteria = editTextRecipient.getText().toString()
                        .trim();

                // The clear icon shows only while the trimmed text is non-empty, and every edit
                // then queries the list again.
                if (criteria.isEmpty()) {
                    imageViewClearRecipient.setVisibility(View.GONE);
                } else {
                    imageViewClearRecipient.setVisibility(View.VISIBLE);
                }

                reloadContacts();
            }
        });
        imageViewOpenKeyboard.setOnClickListener(v -> {

            // The caret position is read before the input type changes and restored afterwards, so
            // switching keyboards keeps the cursor where it was.
            int position = editTextRecipient.getSelectionStart();

            // True selects phone input and shows the dialpad icon; false selects text input and
            // shows the keyboard icon.
            if (dialpadMode) {

                editTextRecipient.setInputType(InputType.TYPE_CLASS_PHONE);
                imageViewOpenKeyboard.setImageDrawable(dialpadDrawable);


            } else {

                editTextRecipient.setInputType(InputType.TYPE_CLASS_TEXT);
                imageViewOpenKeyboard.setImageDrawable(keyboardDrawable);


            }
            editTextRecipient.setSelection(position);
            dialpadMode = !dialpadMode;
        });
        imageViewClearRecipient.setOnClickListener(v -> {

            // Setting the text fires the text watcher, which updates the clear icon and reloads
            // the list.
            editTextRecipient.setText(StringDecoder.decode(-430355988277241L));
            hideKeyboard();
        });
    }

    /**
     * Hides the keyboard on screen.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(StringDecoder.decode(-428487677503481L));
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void updateCountLabel(int count) {
        // The count is joined to a decoded suffix, and the resulting string fills the
        // selected_count format.
        textViewSelectedRecipients.setText(getString(StringRes.selected_count,
                count + StringDecoder.decode(-428543512078329L)));
    }

    @Override
    void initViews() {
        // adContainer is not declared in this class, so it is an inherited field that is looked up
        // along with this screen's views.
        textViewSelectedRecipients = findViewById(IdRes.textViewSelectedRecipients);
        doneButton = findViewById(IdRes.imageViewDone);
        closeButton = findViewById(IdRes.imageViewClose);
        imageViewClearRecipient = findViewById(IdRes.imageViewClearRecipient);
        imageViewSearch = findViewById(IdRes.imageViewSearch);
        editTextRecipient = findViewById(IdRes.editTextRecipient);
        imageViewOpenKeyboard = findViewById(IdRes.imageViewOpenKeyboard);
        recipientList = findViewById(IdRes.recipientList);
        adContainer = findViewById(IdRes.adContainer);
    }

}

/*
 * Binds contacts to rows of a RecyclerView list, showing for each an avatar or initial, the name,
 * the number, a badge when the contact's key is in one of CallState's blocked or allowed maps,
 * and, for the single expanded row, a strip of action buttons. In the main-activity mode a tap
 * expands or collapses a row and a long press starts multi-select, which selectedItems tracks as
 * contact-to-view pairs whose row backgrounds get tinted. In the choose-contact mode a tap hands
 * the contact back to that activity. Block and unblock actions first show a confirmation dialog,
 * then save or delete BlockTemplate records through ContactBlockStore or BlockEntry records
 * through ContactValidator, update SmsAppUtils, clear the selection and refresh rows. Each
 * constructor calls initResources, which prepares the tinted drawables and sizes that binding
 * reads.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.call2.CallState;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms.PhoneContacts;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import app.contacts.ContactMatch;
import model.BlockEntry;
import model.BlockTemplate;
import model.Contact;
import promo.Action;
import query.BlockEntryFilter;
import query.ContactBlockQuery;
import strings.StringDecoder;
import theme.AdSlot;
import theme.ContactSource;
import theme.PhoneType;
import theme.ThemeMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.renvotra.antinuisance.activity.CallLogsForPhoneNumberActivity;
import org.renvotra.antinuisance.activity.ChooseContactActivity;
import org.renvotra.antinuisance.activity.MainActivity;

public class NumberAdapter extends SelectableAdapter {

	/**
	 * Last list index that prefetchRecords has been asked to cover; -1 until the first item row is
	 * bound. onBindViewHolder compares positions against it to decide when to start the next
	 * batch.
	 */
	private int lastPreloadPosition = -1;
	/**
	 * Index of the one row whose action strip is visible, or -1 for none; a single int, so at most
	 * one row is expanded at a time.
	 */
	private int expandedPosition = -1;
	/**
	 * Selection
	 */
	protected Map selectedItems = new HashMap<>();
	/**
	 * Set by the first toggleSelection and cleared only by clearSelection4; while true, a tap
	 * toggles selection instead of expanding the row.
	 */
	private boolean selectionMode;

	/**
	 * Colors
	 */
	private int selectedColor;
	/**
	 * Stays null until the first item row is bound, when it is read from that row's state color
	 * and then kept for every row; resetBackground gives it to background state child 3.
	 */
	private Integer accentColor4;

	private int textColor;
	/**
	 * Width and height in pixels of each action button, taken from
	 * CallLogAdapter.computeColumnWidth in initResources.
	 */
	private int iconSize;
	private int iconPadding;

	/**
	 * Shared by every badge image: a square of badge_size pixels with a 5 dp right margin.
	 */
	LinearLayout.LayoutParams iconParams;

	/**
	 * Remains the empty list from this initializer unless the permission check in initResources
	 * passes, in which case the active subscription list replaces it.
	 */
	List subscriptions = new ArrayList<>();
	/**
	 * Action-strip icons, each mutated and tinted once in initResources and then reused by every
	 * row.
	 */
	Drawable callIcon;
	Drawable blockIcon;
	Drawable unblockIcon;
	Drawable removeIcon;
	Drawable unspamIcon;
	
	Drawable dialIcon;
	Drawable historyIcon;
	Drawable contactIcon;
	Drawable messageIcon;
	Drawable logIcon;
	
	/**
	 * Row badges, tinted in initResources with the same color as each other.
	 */
	Drawable blockedBadge;
	Drawable spamBadge;
	Drawable defaultAvatar;
	/**
	 * Maps PhoneType.value() to a tinted icon, one entry per PhoneType constant.
	 */
	Map typeDrawables;
	/**
	 * Each constructor sets only one of these two activity fields and leaves the other null; click
	 * handling checks which one is set to pick its behavior.
	 */
	ChooseContactActivity contactActivity;
	MainActivity mainActivity;


	/**
	 * Main-list mode: passes the number_item layout with a true flag to the superclass, and
	 * enables expansion, long-press selection and avatar clicks.
	 */
	public NumberAdapter(Collection contacts,  MainActivity mainActivity) {
		super(contacts, ResourceIdsType8.number_item, true, AdSlot.NUMBERS,  mainActivity);
		this.mainActivity = mainActivity;
		initResources();
	}
	
	/**
	 * Picker mode: also passes the contact_choice_item layout with a false flag; mainActivity
	 * stays null, so a tap only returns the contact.
	 */
	public NumberAdapter(Collection contacts,  ChooseContactActivity contactActivity) {
		super(contacts, ResourceIdsType8.number_item, ResourceIdsType8.contact_choice_item, false, AdSlot.NUMBERS, contactActivity);
		this.contactActivity = contactActivity;
		initResources();
	}
		
	/**
	 * Reached only from toggleSelection, so the search state is refreshed once when the first item
	 * is selected.
	 */
	private void enterSelectionMode() {
		mainActivity.refreshSearchState();
		this.selectionMode = true;
	}
		
	/**
	 * The layout is emptied first, so a recycled row never keeps buttons from the contact it
	 * showed before. The order is: call, then one or two list buttons chosen by the number's E.164
	 * form, then at most two optional buttons (limited by remainingButtons), and the log button
	 * last. Example: for a number in neither map, with the first package group and the history
	 * package both installed, remainingButtons goes 2 to 1 to 0, so the contact and SMS buttons
	 * are skipped and the row holds call, two list buttons, message, history and log, six in all.
	 */
	private void addActionIcons(final Contact contact, LinearLayout buttonLayout) {	
		buttonLayout.removeAllViews();
		// Caps the optional app-dependent buttons at two; each added one takes a slot.
		int remainingButtons = 2;

		ImageView callButton = new ImageView(context);
		callButton.setImageDrawable(callIcon);
		callButton.setBackgroundResource(DrawableRes.action_button_background);
		buttonLayout.addView(callButton, iconSize, iconSize);
		callButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callNumber(contact);
			}
		});
		
		// Looked up by the E.164 form of the number. The block list is checked first, so a number
		// in both maps shows only the entry-map button. Numbers in neither map get two buttons.
		if (app.call2.CallState.getBlockedNumbers().containsKey(AppUtils.toE164PhoneNumber(contact.number))) {
			// Uses unblockIcon; a click calls removeFromUnblockList, which deletes the contact's
			// first matching BlockEntry after confirmation.
			ImageView unblockButton = new ImageView(context);
			unblockButton.setImageDrawable(unblockIcon);
			unblockButton.setBackgroundResource(DrawableRes.action_button_background);
			buttonLayout.addView(unblockButton, iconSize, iconSize);
			unblockButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			
			unblockButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					removeFromUnblockList(contact);
				}			
			});			
		} else if (app.call2.CallState.getAllowedNumbers().containsKey(AppUtils.toE164PhoneNumber(contact.number))) {
			// Uses unspamIcon; a click calls removeFromBlockList, which deletes the contact's
			// first matching BlockTemplate after confirmation.
			ImageView unspamButton = new ImageView(context);
			unspamButton.setImageDrawable(unspamIcon);
			unspamButton.setBackgroundResource(DrawableRes.action_button_background);
			buttonLayout.addView(unspamButton, iconSize, iconSize);
			unspamButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			
			unspamButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					removeFromBlockList(contact);
				}			
			});			
		} else {						
			// Uses blockIcon; a click calls unblockItem, which saves a BlockEntry for the contact
			// after confirmation.
			ImageView blockButton = new ImageView(context);
			blockButton.setImageDrawable(blockIcon);
			blockButton.setBackgroundResource(DrawableRes.action_button_background);		
			buttonLayout.addView(blockButton, iconSize, iconSize);
			blockButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			
			blockButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					unblockItem(contact);
				}			
			});
			
			// Uses removeIcon (drawn from ic_spam); a click calls blockItem, which saves a
			// BlockTemplate after confirmation.
			ImageView removeButton = new ImageView(context);
			removeButton.setImageDrawable(removeIcon);		
			removeButton.setBackgroundResource(DrawableRes.action_button_background);
			buttonLayout.addView(removeButton, iconSize, iconSize);
			removeButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			
			removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					blockItem(contact);
				}			
			});
		}

		// Shown when any one of three packages is installed; it takes one of the two optional
		// slots and gets its listener from CallLogAdapter.
		if (AppUtils.isPackageInstalled(StringDecoder.decode(-105020805539833L)) ||
				AppUtils.isPackageInstalled(StringDecoder.decode(-105119589787641L)) ||
				AppUtils.isPackageInstalled(StringDecoder.decode(-105235553904633L))) {
			
			ImageView msgButton = new ImageView(context);
			msgButton.setImageDrawable(dialIcon);
			msgButton.setBackgroundResource(DrawableRes.action_button_background);
			buttonLayout.addView(msgButton, iconSize, iconSize);
			msgButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

			msgButton.setOnClickListener(CallLogAdapter.createMessagingListener(contact.number));
			
			remainingButtons--;
		}
		
		// Added only when its package is installed and a slot is still free.
		if (AppUtils.isPackageInstalled(StringDecoder.decode(-105334338152441L)) && remainingButtons > 0) {
			ImageView historyButton = new ImageView(context);
			historyButton.setImageDrawable(historyIcon);		
			historyButton.setBackgroundResource(DrawableRes.action_button_background);
			buttonLayout.addView(historyButton, iconSize, iconSize);
			historyButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

			historyButton.setOnClickListener(CallLogAdapter.createCallListener(contact.number));

			remainingButtons--;
		}

		// Like the history button, this one needs both an installed package and a free slot, so it
		// is dropped once the two buttons above have used both slots.
		if (AppUtils.isPackageInstalled(StringDecoder.decode(-105390172727289L)) && remainingButtons > 0) {
			ImageView messageButton = new ImageView(context);
			messageButton.setImageDrawable(contactIcon);
			messageButton.setBackgroundResource(DrawableRes.action_button_background);
			buttonLayout.addView(messageButton, iconSize, iconSize);
			messageButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

			messageButton.setOnClickListener(CallLogAdapter.createDialerListener(contact.number));

			remainingButtons--;
		}
		
		// Fills a slot only when fewer than two app buttons were added; it does not decrement, so
		// it is the last optional button checked. Example: with none of the packages installed,
		// remainingButtons is still 2 here and this SMS button is the only optional one.
		if (remainingButtons > 0) {
			ImageView contactButton = new ImageView(context);
			contactButton.setImageDrawable(messageIcon);		
			contactButton.setBackgroundResource(DrawableRes.action_button_background);
			buttonLayout.addView(contactButton, iconSize, iconSize);
			contactButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

			contactButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sendSms(contact);
				}			
			});
		}
		
		// Always added last, whatever the list state or installed packages.
		ImageView logButton = new ImageView(context);
		logButton.setImageDrawable(logIcon);
		logButton.setBackgroundResource(DrawableRes.action_button_background);
		buttonLayout.addView(logButton, iconSize, iconSize);
		logButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		
		logButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openCallLogs(contact);
			}			
		});
	}
	
	/**
	 * Relies on the row background being a StateListDrawable whose state child 3 is a
	 * GradientDrawable; any other background makes these casts throw. mutate() gives this drawable
	 * its own state, so the new color does not spread to other rows built from the same resource.
	 */
	private void tintBackground(View item, int color) {
		StateListDrawable states = (StateListDrawable) item.getBackground();
		GradientDrawable selectedState = (GradientDrawable) AppUtils.getStateChild(states, 3);
		selectedState.mutate();
		selectedState.setColor(color);
	}
	
	private void tintSelected(View item) {
		tintBackground(item, selectedColor);
	}
		
	/**
	 * Restores an unselected look: state children 0 and 1 get selectedColor and child 3 gets
	 * accentColor4, each mutated first for the same reason as in tintBackground. Child 2 is left
	 * as the layout defines it.
	 */
	private void resetBackground(View item) {
		StateListDrawable states = (StateListDrawable) item.getBackground();
		
		GradientDrawable defaultState = (GradientDrawable) AppUtils.getStateChild(states, 0);
		defaultState.mutate();
		GradientDrawable pressedState = (GradientDrawable) AppUtils.getStateChild(states, 1);
		pressedState.mutate();
		GradientDrawable selectedState = (GradientDrawable) AppUtils.getStateChild(states, 3);
		selectedState.mutate();
		
		defaultState.setColor(selectedColor);
		pressedState.setColor(selectedColor);
		selectedState.setColor(accentColor4);
	}
		
	/**
	 * Runs once from each constructor after the superclass has set context, settings, accentColor
	 * and theme, since it reads all of them.
	 */
	private void initResources() {
		this.selectedColor = SmsAppUtils.getTextColor(app.call2.CallState.getDefaultScheme());
		this.defaultAvatar = context.getResources().getDrawable(DrawableRes.default_avatar);

		int themeColor = SmsAppUtils.getThemeColor(settings);
		defaultAvatar.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
		textColor = SmsAppUtils.getIconColor(themeColor, settings);
		
		int badgeSize = context.getResources().getDimensionPixelSize(DimenRes.badge_size);
		iconParams =  new LinearLayout.LayoutParams(badgeSize, badgeSize);
		// The 5 dp margin is converted to pixels for the current screen density.
		iconParams.rightMargin = (int) AppUtils.dpToPx(5, context);
		

		blockedBadge = context.getResources().getDrawable(DrawableRes.ic_blocked);
		spamBadge = context.getResources().getDrawable(DrawableRes.ic_spam);
		
		// iconPadding is computed from the full button size and a smaller icon size, both obtained
		// through CallLogAdapter helpers, so the icon sits inset inside each square button.
		iconSize = CallLogAdapter.computeColumnWidth();
		int smallIconSize = CallLogAdapter.halve(iconSize);
		iconPadding = CallLogAdapter.centerOffset(iconSize, smallIconSize);

		// Without the permission this block is skipped and subscriptions stays the empty list.
		if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(-104535474235385L)) == PackageManager.PERMISSION_GRANTED) {
			subscriptions = ((SubscriptionManager) context.getSystemService(StringDecoder.decode(-104690093058041L))).getActiveSubscriptionInfoList();
		}
		
		typeDrawables = new HashMap<>();		
				
		// -1 as an Android color int is 0xFFFFFFFF, opaque white; these values remain when
		// accentColor is null and the theme is neither DARK nor LIGHT.
		int accentColor3 = -1;
		int accentColor2 = -1;
		int tintColor = -1;
		
		// A set accentColor overrides the theme, and all three colors become that one value.
		if (this.accentColor != null) {
			tintColor = this.accentColor;
			accentColor3 = this.accentColor;
			accentColor2 = this.accentColor;
		} else {
			if (ThemeMode.DARK.equals(theme)) {
				tintColor = Color.parseColor(StringDecoder.decode(-104823237044217L));
				accentColor3 = ContextCompat.getColor(context, ColorRes.dark_action_icon);
				accentColor2 = ContextCompat.getColor(context, ColorRes.dark_badge);
			} else if (ThemeMode.LIGHT.equals(theme)) {
				tintColor = ContextCompat.getColor(context, ColorRes.light_action_icon);
				accentColor3 = ContextCompat.getColor(context, ColorRes.light_action_icon);
				accentColor2 = ContextCompat.getColor(context, ColorRes.light_badge);
			}
		}
		
		// Tints one icon per PhoneType with tintColor and stores it under the type's value.
		for (PhoneType phoneType : PhoneType.values()) {
			Drawable typeIcon = ContextCompat.getDrawable(context, phoneType.getIconRes());
			typeIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
			typeDrawables.put(phoneType.value(), typeIcon);
		}
		blockedBadge.setColorFilter(accentColor2, PorterDuff.Mode.SRC_ATOP);
		spamBadge.setColorFilter(accentColor2, PorterDuff.Mode.SRC_ATOP);
		
		// Each action icon is mutated before tinting, so its color filter applies to its own copy
		// of the state. This keeps it apart from other drawables of the same resource, such as
		// blockIcon and blockedBadge, which both come from ic_blocked.
		callIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call);
		callIcon.mutate();
		callIcon.setColorFilter(accentColor3, PorterDuff.Mode.SRC_ATOP);
		blockIcon = ContextCompat.getDrawable(context, DrawableRes.ic_blocked);
		blockIcon.mutate();
		blockIcon.setColorFilter(accentColor3, PorterDuff.Mode.SRC_ATOP);
		unblockIcon = ContextCompat.getDrawable(context, DrawableRes.ic_unblock);
		unblockIcon.mutate();
		unblockIcon.setColorFilter(accentColor3, PorterDuff.Mode.SRC_ATOP);
		removeIcon = ContextCompat.getDrawable(context, DrawableRes.ic_spam);
		removeIcon.mutate();
		removeIcon.setColorFilter(accentColor3, PorterDuff.Mode.SRC_ATOP);
		unspamIcon = ContextCompat.getDrawable(context, DrawableRes.ic_unspam);
		unspamIcon.mutate();
		unspamIcon.setColorFilter(accentColor3, PorterDuff.Mode.SRC_ATOP);
		
		dialIcon = ContextCompat.getDrawable(context, DrawableRes.ic_dial);
		dialIcon.mutate();
		dialIcon.setColorFilter(accentColor3, PorterDuff.Mode.SRC_ATOP);
		historyIcon = ContextCompat.getDrawable(context, DrawableRes.ic_history);
		historyIcon.mutate();
		historyIcon.setColorFilter(accentColor3, PorterDuff.Mode.SRC_ATOP);
		contactIcon = ContextCompat.getDrawable(context, DrawableRes.ic_contact);
		contactIcon.mutate();
		contactIcon.setColorFilter(accentColor3, PorterDuff.Mode.SRC_ATOP);
		messageIcon = ContextCompat.getDrawable(context, DrawableRes.ic_message);
		messageIcon.mutate();
		messageIcon.setColorFilter(accentColor3, PorterDuff.Mode.SRC_ATOP);
		logIcon = ContextCompat.getDrawable(context, DrawableRes.ic_log);
		logIcon.mutate();
		logIcon.setColorFilter(accentColor3, PorterDuff.Mode.SRC_ATOP);
	}
	
	/**
	 * The null-item type goes to the superclass holder with the default avatar set. The
	 * contact-row type inflates number_item into this class's ViewHolder. Any other type gets a
	 * holder from createHolder with placeholder texts.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 345801289) {
			BaseItemHolder holder = (BaseItemHolder) super.onCreateViewHolder(parent, viewType);
			holder.avatarView.setImageDrawable(defaultAvatar);
			
			return holder;
		} else if (viewType == 663333) {
			View view = inflater.inflate(ResourceIdsType8.number_item, parent, false);
			
			return new ViewHolder(view);
		}

		BaseItemHolder holder = createHolder(parent);
		SmsAppUtils.setPlaceholderTexts(holder);
		
		return holder;
	}

	/**
	 * Only stores the index; the caller must trigger a rebind for the change to show.
	 */
	public void setExpandedPosition(int expandedPosition) {
		this.expandedPosition = expandedPosition;
	}

	
	/**
	 * A null item maps to 345801289 and every non-null item to 663333; onBindViewHolder casts
	 * those non-null items to Contact.
	 */
	@Override
	public int getItemViewType(int position) {
		if (items.get(position) == null) {
			return 345801289;
		}
		boolean isContact = items.get(position) instanceof Contact;
		return 663333;
	}
	
	public boolean isSelectionMode() {
		return this.selectionMode;
	}
	
	/**
	 * The superclass binds first; this class fills in only rows of the contact type.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		
		if (getItemViewType(position) == 663333) {
			ViewHolder itemHolder = (ViewHolder) holder;
			final ImageView avatarView = itemHolder.avatarView;
			final TextView placeholderView = itemHolder.placeholderView;
			final TextView nameView = itemHolder.nameView;
			final TextView numberView = itemHolder.numberView;
			final ImageView badgeView = itemHolder.badgeView;
			final ViewGroup badgeContainer = itemHolder.badgeContainer;
			final LinearLayout actionLayout = itemHolder.actionLayout;
			
			if (accentColor4 == null) {
				accentColor4 = getStateColor(itemHolder.itemView);
			}
			
			// If this contact was not yet prefetched, nine records starting here are fetched on
			// this thread. Otherwise, once the position comes within six of the last covered
			// index, the next 18 are fetched in the background. Example: binding 0 unprefetched
			// fetches 0 to 8 and sets 8; binding 3 then passes 3 > 2, so from = 9, the mark
			// becomes 26, and indices 9 to 26 are queued; the next batch starts past position 20.
			if (!((Contact) items.get(position)).prefetched) {
				SmsAppUtils.prefetchRecords(position, items, 9);
				lastPreloadPosition = position + 8;
			} else if (position > lastPreloadPosition - 6) {
				final int from = lastPreloadPosition + 1;
				lastPreloadPosition = from + 18 - 1;
				final Runnable prefetchTask = new Runnable() {
					@Override
					public void run() {
						SmsAppUtils.prefetchRecords(from, items, 18);
					}				
				};
				
				// Runs on SmsAppUtils' executor, so the larger batch does not hold up binding.
				SmsAppUtils.getExecutor().execute(prefetchTask);
			}
			
			final Contact contact = (Contact) items.get(position);		
			
			// The decoded, rounded bitmap is cached on contact.avatar, so each contact's photo is
			// decoded only once.
			if (contact.photo != null) {
				if (contact.avatar == null) {
					contact.avatar = AppUtils.toRoundedBitmap(AppUtils.decodeBitmapForView(contact.photo, avatarView));
				}
				avatarView.setImageBitmap(contact.avatar);
	
				placeholderView.setVisibility(View.INVISIBLE);
			} else {
				// Without a photo, the default avatar is shown with the contact's initial drawn
				// over it.
				avatarView.setImageDrawable(defaultAvatar);
				
				String dispName = SmsAppUtils.getContactInitial(contact);
				
				placeholderView.setVisibility(View.VISIBLE);
				placeholderView.setText(dispName);
			}
			
			placeholderView.setTextColor(textColor);
			nameView.setText(contact.displayName);
			numberView.setText(contact.number);
			
			// badgeView is always hidden; badges are added to badgeContainer instead.
			badgeView.setVisibility(View.GONE);
			
			// Text colors change only when accentColor is set; otherwise the layout's colors stay.
			if (this.accentColor != null) {
				nameView.setTextColor(accentColor);
				numberView.setTextColor(this.accentColor);
			}

			
			// The container is emptied before adding, so a recycled row never shows two badges.
			// Keyed by contact.key, with the block list taking precedence.
			if (app.call2.CallState.getBlockedNumbers().containsKey(contact.key)) {
				badgeContainer.setVisibility(View.VISIBLE);
				badgeContainer.removeAllViews();
				ImageView imageView = new ImageView(context);
				imageView.setImageDrawable(blockedBadge);
				badgeContainer.addView(imageView, iconParams);
			} else if (app.call2.CallState.getAllowedNumbers().containsKey(contact.key)) {
				badgeContainer.setVisibility(View.VISIBLE);
				badgeContainer.removeAllViews();
				ImageView imageView = new ImageView(context);
				imageView.setImageDrawable(spamBadge);
				badgeContainer.addView(imageView, iconParams);
			} else {
				badgeContainer.setVisibility(View.GONE);
			}
			
			// Only the expanded row gets its buttons rebuilt; every other row hides its strip.
			if (position == expandedPosition) {
				actionLayout.setVisibility(View.VISIBLE);
				addActionIcons(contact, actionLayout);
			} else {
				actionLayout.setVisibility(View.GONE);
			}

			// In selection mode a tap toggles selection; in main mode it toggles expansion, where
			// tapping the expanded row sets -1 and any other row makes it the expanded one, and
			// the full refresh collapses the previous row. selectionLocked is held true for 180 ms
			// after that refresh. In picker mode the contact is returned.
			itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (selectionMode) {
						toggleSelection(view, contact);
					} else if (mainActivity != null) {
						if (expandedPosition == position) {
							expandedPosition = -1;
						} else {
							expandedPosition = position;
						}
						selectionLocked = true;
						notifyDataSetChanged();
						
						itemHolder.itemView.postDelayed(new Runnable() {
							@Override
							public void run() {
								selectionLocked = false;							
							}
						}, 180);
					} else if (contactActivity != null) {
						contactActivity.returnContact(contact);
					}
				}
			});
			
			// Long press starts or extends selection, in main mode only.
			if (mainActivity != null) {
				itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						toggleSelection(view, contact);
						return true;
					}
				});
			}
			

			// Looks up the phone contact by number, queries its lookup key by contact id, and
			// opens it with a lookup URI. Nothing happens when no contact matches. The cursor is
			// closed in finally even if the launch throws. ActivityNotFoundException is ignored
			// silently, and any other exception is logged.
			if (mainActivity != null) {
				avatarView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							ContactMatch contactMatch = PhoneContacts.findContactByNumber(contact.number, false);

							if (contactMatch != null) {
								Cursor cursor = mainActivity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
										new String[]{StringDecoder.decode(-111128249034745L), StringDecoder.decode(-111145428903929L)},
										StringDecoder.decode(-111175493675001L) + contactMatch.contactId, null, null);
								try {

								if (cursor.moveToNext()) {
									String lookupKey = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-111196968511481L)));
									Uri uri = ContactsContract.Contacts.getLookupUri(contactMatch.contactId, lookupKey);
									Intent intent = new Intent(StringDecoder.decode(-111227033282553L));
									intent.setDataAndType(uri, StringDecoder.decode(-111342997399545L));
									intent.putExtra(StringDecoder.decode(-111480436353017L), true);
									mainActivity.startActivityForResult(intent, 0);
								}

								} finally {
									cursor.close();
								}
							}
						} catch (ActivityNotFoundException e) {
						} catch (Exception e) {
							logger.error(StringDecoder.decode(-111609285371897L), e);
						}
					}
				});
			}

			// Rebinding stores the row view that now shows this contact, so clearSelection4 later
			// resets that view. Unselected rows are reset, which also clears a tint carried over
			// by a recycled view.
			if (selectedItems.containsKey(contact)) {
				selectedItems.put(contact, itemHolder.itemView);
				tintSelected(itemHolder.itemView);
			} else {
				resetBackground(itemHolder.itemView);
			}
		}

	}

	/**
	 * Adds or removes the contact; removing the last one calls clearSelection4, which ends
	 * selection mode. Example: select A and B, count 2; toggle B, count 1; toggle A, the map is
	 * empty, selection ends and the count shows 0.
	 */
	private void toggleSelection(View view, final Contact contact) {
		if (!selectionMode) {
			enterSelectionMode();
		}
		
		if (selectedItems.containsKey(contact)) {
			selectedItems.remove(contact);
			resetBackground(view);

			refreshCounters();

			if (selectedItems.isEmpty()) {
				clearSelection4();
			}

		} else {
			selectedItems.put(contact, view);
			tintSelected(view);

			refreshCounters();
		}
		
		// Runs after any clearSelection4 above, so the size passed reflects the final state.
		mainActivity.setCountText(selectedItems.size());
	}
		
	/**
	 * Targets the default SMS app when the system reports one; otherwise the intent goes out
	 * without a package. The URI is built from a prefix plus contact.key.
	 */
	private void sendSms(final Contact contact) {
		Intent intent = new Intent(StringDecoder.decode(-104857596782585L));
		String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(app.call2.CallState.getAppContext());

		if (defaultSmsPackageName != null) {
			intent.setPackage(defaultSmsPackageName);
		}

		intent.setData(Uri.parse(StringDecoder.decode(-104973560899577L) + contact.key));
		context.startActivity(intent);
	}
	
	/**
	 * Always passes both BLOCK and UNBLOCK, whatever is selected.
	 */
	private void refreshCounters() {
		Collection<ContactSource> types = new ArrayList<>();
		
		types.add(ContactSource.BLOCK);
		types.add(ContactSource.UNBLOCK);
		
		mainActivity.updateActionButtons(types);
	}

	/**
	 * After confirmation, saves a BlockTemplate for each selected contact whose key is in neither
	 * CallState map, so contacts already listed are skipped. It then clears the selection, rebinds
	 * every row and reloads both activity lists.
	 */
	public void blockAll() {
		AppUtils.showDialogWithId(StringRes.block_confirmation, StringRes.confirm, new Action() {
			@Override
			public void run() {					
				for (Contact contact : (Set<Contact>) selectedItems.keySet()) {
					if (!app.call2.CallState.getBlockedNumbers().containsKey(contact.key) && !app.call2.CallState.getAllowedNumbers().containsKey(contact.key)) {
						addToBlockList(contact);			
					}
				}
				
				clearSelection4();
				notifyDataSetChanged();
				mainActivity.reloadSpamList();
				mainActivity.reloadMessageList();
				AppUtils.showSuccessToast(StringRes.done);
			}						
		}, mainActivity);
	}
	
	/**
	 * Unlike blockAll, this does no membership check and rebinds only the contact's row, found by
	 * indexOf.
	 */
	void blockItem(final Contact contact) {
		AppUtils.showDialogWithId(StringRes.block_confirmation, StringRes.confirm, new Action() {
			@Override
			public void run() {
				addToBlockList(contact);
				
				clearSelection4();
				notifyItemChanged(items.indexOf(contact));
				mainActivity.reloadSpamList();
				AppUtils.showSuccessToast(StringRes.done);
			}						
		}, mainActivity);
	}
	
	/**
	 * Copies only the display name and number into the record, saves it through ContactBlockStore,
	 * and then passes it to SmsAppUtils.cacheSetting.
	 */
	void addToBlockList(Contact contact) {
		BlockTemplate blockRule = new BlockTemplate();
		blockRule.name = contact.displayName;
		blockRule.number = contact.number;
		
		ContactBlockStore.getInstance().save(blockRule);
		SmsAppUtils.cacheSetting(blockRule);
	}

	/**
	 * Same flow as blockAll, but saves BlockEntry records through addToUnblockList; contacts
	 * already in either map are skipped.
	 */
	public void unblockAll() {
		AppUtils.showDialogWithId(StringRes.unblock_confirmation, StringRes.confirm, new Action() {
			@Override
			public void run() {			
				for (Contact contact : (Set<Contact>) selectedItems.keySet()) {
					if (!app.call2.CallState.getBlockedNumbers().containsKey(contact.key) && !app.call2.CallState.getAllowedNumbers().containsKey(contact.key)) {
						addToUnblockList(contact);
					}
				}
				
				clearSelection4();
				notifyDataSetChanged();
				mainActivity.reloadSpamList();
				mainActivity.reloadMessageList();
				AppUtils.showSuccessToast(StringRes.done);
			}						
		}, mainActivity);
	}
	
	/**
	 * Single-contact variant with no membership check; it refreshes only that row and the spam
	 * list.
	 */
	void unblockItem(final Contact contact) {
		AppUtils.showDialogWithId(StringRes.unblock_confirmation, StringRes.confirm, new Action() {
			@Override
			public void run() {
				addToUnblockList(contact);
				
				clearSelection4();
				notifyItemChanged(items.indexOf(contact));
				mainActivity.reloadSpamList();
				AppUtils.showSuccessToast(StringRes.done);
			}						
		}, mainActivity);
	}
	
	/**
	 * Copies the name and number into a BlockEntry, saves it through ContactValidator, and then
	 * passes it to SmsAppUtils.cacheBlockRule.
	 */
	void addToUnblockList(Contact contact) {
		BlockEntry contactBlock = new BlockEntry();
		contactBlock.name = contact.displayName;
		contactBlock.number = contact.number;

		ContactValidator.getInstance().save(contactBlock);
		SmsAppUtils.cacheBlockRule(contactBlock);
	}
	
	/**
	 * Dials, then 1600 ms later marks the activity for refresh and sets row 0 as expanded. No
	 * notify call is made, so row 0 expands only on its next bind.
	 */
	void callNumber(Contact contact) {
		SmsAppUtils.dialNumber(contact.number, mainActivity);

		mainActivity.rootLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mainActivity.refreshPending = true;
				expandedPosition = 0;
			}
		}, 1600);
	}
	
	/**
	 * Sends the number as an extra; the activity can recognize the result by request code
	 * 55555556.
	 */
	void openCallLogs(Contact contact) {
		Intent intent = new Intent(mainActivity, CallLogsForPhoneNumberActivity.class);
		intent.putExtra(StringDecoder.decode(-104995035736057L), contact.number);
		mainActivity.startActivityForResult(intent, 55555556);
	}
	
	/**
	 * Stored row views are reset before the map is cleared, because after clear() they can no
	 * longer be reached. Every confirmed action calls this, even outside selection mode, and it
	 * requires mainActivity to be set.
	 */
	public void clearSelection4() {
		for (Contact contact : (Set<Contact>) selectedItems.keySet()) {
			View itemView = (View) selectedItems.get(contact);
			resetBackground(itemView);
		}
		
		selectedItems.clear();
		mainActivity.hideAllViews();

		selectionMode = false;
	}
	
	/**
	 * Queries BlockTemplates by contact key. With no match it returns without clearing the
	 * selection or showing a toast. Otherwise only the first match is deleted and then removed
	 * from SmsAppUtils.
	 */
	void removeFromBlockList(final Contact contact) {
		AppUtils.showDialogWithId(StringRes.remove_block_confirmation, StringRes.confirm, new Action() {
			@Override
			public void run() {
				ContactBlockQuery query = new ContactBlockQuery();
				query.key = contact.key;
				
				Collection<BlockTemplate> blockRules = ContactBlockStore.getInstance().query(query);

				if (blockRules.isEmpty()) {
					return;
				}

				BlockTemplate blockRule = blockRules.iterator().next();
				ContactBlockStore.getInstance().delete(blockRule);
				SmsAppUtils.removeBlockedSender(blockRule);
				clearSelection4();
				notifyItemChanged(items.indexOf(contact));
				
				AppUtils.showSuccessToast(StringRes.removed);
			}
		}, mainActivity);
	}
	
	/**
	 * Same flow as removeFromBlockList but for BlockEntry records through ContactValidator: with
	 * no match it returns early, otherwise only the first match is deleted.
	 */
	void removeFromUnblockList(final Contact contact) {
		AppUtils.showDialogWithId(StringRes.remove_unblock_confirmation, StringRes.confirm, new Action() {
			@Override
			public void run() {
				BlockEntryFilter filter = new BlockEntryFilter();
				filter.key = contact.key;
				
				Collection<BlockEntry> blockRules = ContactValidator.getInstance().query(filter);
				
				if (blockRules.isEmpty()) {
					return;
				}
				
				BlockEntry blockRule = blockRules.iterator().next();
				
				ContactValidator.getInstance().delete(blockRule);
				SmsAppUtils.removeBlockRule(blockRule);
				clearSelection4();
				notifyItemChanged(items.indexOf(contact));
				
				AppUtils.showSuccessToast(StringRes.removed);
			}
		}, mainActivity);
	}
	
	/**
	 * Looks up each child view once when the holder is created. Its own itemView field hides the
	 * one in RecyclerView.ViewHolder, but both point to the same view.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView avatarView;
		public TextView placeholderView;
		public TextView nameView;
		public TextView numberView;
		public ImageView badgeView;
		public ViewGroup badgeContainer;
		public View itemView;
		public LinearLayout actionLayout;

		public ViewHolder(View itemView) {
			super(itemView);
					
			this.itemView = itemView;
			this.avatarView = (ImageView) itemView.findViewById(ResourceIdsType6.avatar);
			this.placeholderView = (TextView) itemView.findViewById(ResourceIdsType6.avatar_initial);
			this.nameView = (TextView) itemView.findViewById(ResourceIdsType6.name);
			this.badgeView = (ImageView) itemView.findViewById(ResourceIdsType6.badge);
			this.numberView = (TextView) itemView.findViewById(ResourceIdsType6.number);
			this.badgeContainer = (ViewGroup) itemView.findViewById(ResourceIdsType6.badge_container);
			this.actionLayout = (LinearLayout) itemView.findViewById(ResourceIdsType6.action_buttons);
		}		
	}
}

/*
 * Shows log records of type SmsEntity and ConversationEntity in a RecyclerView, with at most one
 * expanded row and a multi-select mode. The constructor builds the shared icons, date formats and
 * SIM badge maps once, and onBindViewHolder reads them for every row. A tap either toggles the
 * expanded row, whose info and remove buttons come from addActionButtons, or, in selection mode,
 * toggles the record in selectedItems. selectedItems maps each selected record to the row view it
 * was last bound to. highlightItem, unhighlightItem and clearSelection2 recolour those views,
 * while updateMenu and setCountText keep MainActivity's action bar in step. Deletions go through
 * SmsDao or ConversationDao before the adapter's own list is updated.
 */
package adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallState;
import app.db.ConversationDao;
import app.db.SmsDao;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import model.CallRecord;
import model.ConversationEntity;
import model.SmsEntity;
import promo.Action;
import strings.StringDecoder;
import theme.AdSlot;
import theme.ContactSource;
import theme.ThemeMode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.renvotra.antinuisance.activity.BlockedLogDatesActivity;
import org.renvotra.antinuisance.activity.MainActivity;

public class BlockedLogAdapter extends SelectableAdapter {
	/**
	 * True while multi-select is active; only enterSelectionMode sets it and only clearSelection2
	 * clears it.
	 */
	private boolean selectionMode;
	
	MainActivity activity;
	
    /**
     * SIM badge per active subscription, keyed by SmsAppUtils.getPhoneAccountId and read for
     * ConversationEntity rows by their simId; it stays empty when the second permission check
     * fails.
     */
    Map simIcons;
	
    private int iconSize;
	
    /**
     * callIcon is shown on SmsEntity rows and smsIcon on ConversationEntity rows; both take the
     * tint colour from settings.
     */
    Drawable callIcon;
    Drawable smsIcon;
	
    /**
     * Inset applied on all four sides of each action button, derived from iconSize through
     * CallLogAdapter helpers.
     */
    private int iconPadding;
	
    Drawable infoIcon;
	
    Drawable removeIcon;
	
    /**
     * Text colour from settings, reused as the background colour of rows by both highlightItem and
     * unhighlightItem.
     */
    private int rowTint;
	
    Drawable headerIcon;
	
    /**
     * Each selected record maps to the row view it was last bound to. Views are replaced on
     * rebinding because RecyclerView recycles rows, and selectAll stores detached placeholder
     * views.
     */
    private Map selectedItems;
    /**
     * Read from the first bound record row. unhighlightItem passes it to setColor(int), so a bind
     * must happen before any unhighlight, or unboxing null throws.
     */
    private Integer baseColor;

    /**
     * Midnight of today and of the day before, fixed when the adapter is built and passed to
     * setRelativeTime as boundaries.
     */
    private Date todayStart;
    private Date yesterdayStart;

    private DateFormat timeFormat;
    private DateFormat dateFormat;
	
	/**
	 * Position of the row whose action buttons are showing, or -1 for none.
	 */
	private int expandedPosition = -1;
	
	/**
	 * Call-capable accounts in the order TelecomManager returned them; this stays null when the
	 * first permission is not granted.
	 */
	List callAccounts;
	/**
	 * Badge per PhoneAccountHandle id, read for SmsEntity rows by their accountId.
	 */
	Map accountIcons;
	Collection shortLabels;
	private Collection longLabels;
	
    public BlockedLogAdapter(Collection items, MainActivity activity) {
        super(items, ResourceIdsType8.blockedLogItem, true, AdSlot.BLOCKED_LOG, activity);
		
		selectedItems = new HashMap();
		
		// Clearing the time fields leaves today's midnight. At 14:30, for example, todayStart is
		// 00:00 the same day, and after subtracting one day yesterdayStart is 00:00 the day
		// before.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		todayStart = calendar.getTime();
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		yesterdayStart = calendar.getTime();
		
		// The device's 12 or 24 hour preference picks which pair of time and date patterns is
		// used.
		if (AppUtils.is24HourClock()) {
			timeFormat = new SimpleDateFormat(StringDecoder.decode(-111613580339193L));
			dateFormat = new SimpleDateFormat(StringDecoder.decode(-111686594783225L));
		} else {
			timeFormat = new SimpleDateFormat(StringDecoder.decode(-111712364587001L));
			dateFormat = new SimpleDateFormat(StringDecoder.decode(-111793968965625L));
		}
		
		this.activity = activity;
		this.rowTint = SmsAppUtils.getTextColor(settings);
		// Tinted with the theme colour and later placed on the holders created for null list
		// slots.
		headerIcon = ContextCompat.getDrawable(context, DrawableRes.headerIcon);
		headerIcon.setColorFilter(SmsAppUtils.getThemeColor(settings), PorterDuff.Mode.SRC_ATOP);
		
		int tintColor = settings.getTintColor();
		
		shortLabels = new ArrayList();
		shortLabels.add(context.getString(StringRes.labelFirst));
		shortLabels.add(context.getString(StringRes.labelSecond));
		shortLabels.add(context.getString(StringRes.labelThird));
		
		longLabels = new ArrayList();
		longLabels.add(context.getString(StringRes.labelExtra));
		longLabels.add(context.getString(StringRes.labelFirst));
		longLabels.add(context.getString(StringRes.labelSecond));
		longLabels.add(context.getString(StringRes.labelThird));
		
        iconSize = CallLogAdapter.computeColumnWidth();
        iconPadding = CallLogAdapter.centerOffset(iconSize, CallLogAdapter.halve(iconSize));
		
		callIcon = context.getResources().getDrawable(DrawableRes.callIcon);
		smsIcon = context.getResources().getDrawable(DrawableRes.smsIcon);
		callIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		smsIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		
		Drawable icon1 = ContextCompat.getDrawable(context, DrawableRes.sim1Icon);
		Drawable icon2 = ContextCompat.getDrawable(context, DrawableRes.sim2Icon);
		Drawable icon3 = ContextCompat.getDrawable(context, DrawableRes.sim3Icon);
		
		// Badge and action icon colours default to white, switch to the theme's icon colour for
		// the light and white themes, and are overridden by the inherited accentColor when it is
		// set.
		int accentColor = Color.WHITE;
		int iconColor = Color.WHITE;
		
		if (theme.equals(ThemeMode.LIGHT)) {
			accentColor = ContextCompat.getColor(context, ColorRes.lightThemeIcon);
			iconColor = ContextCompat.getColor(context, ColorRes.lightThemeIcon);
		} else if (theme.equals(ThemeMode.WHITE)) {
			accentColor = ContextCompat.getColor(context, ColorRes.whiteThemeIcon);
			iconColor = ContextCompat.getColor(context, ColorRes.whiteThemeIcon);
		}		
		
		if (this.accentColor != null) {
			accentColor = this.accentColor;
			iconColor = this.accentColor;
		}
		
		icon1.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
		icon2.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
		icon3.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
		
		accountIcons = new HashMap();
			
		// A result of 0 is PackageManager.PERMISSION_GRANTED. Without it accountIcons stays empty,
		// so no SIM badge is shown on SmsEntity rows.
		if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(-111828328703993L)) == 0) {
			List<PhoneAccountHandle> phoneAccounts = ((TelecomManager) context.getSystemService(StringDecoder.decode(-111982947526649L))).getCallCapablePhoneAccounts();
			this.callAccounts = phoneAccounts;
		
			if (phoneAccounts != null) {
				for (PhoneAccountHandle accountHandle: phoneAccounts) {
					Drawable accountIcon = null;
			
					// Badges go by list position: indexes 0, 1 and 2 get the three SIM icons, and
					// any further account is stored with a null icon.
					int idx = callAccounts.indexOf(accountHandle);
			
					if (idx == 0) {
						accountIcon = icon1;
					} else if (idx == 1) {
						accountIcon = icon2;
					} else if (idx == 2) {
						accountIcon = icon3;
					}
			
					accountIcons.put(accountHandle.getId(), accountIcon);
				}
			}
		}
		
        simIcons = new HashMap();
		
        // Uses the same three icons for active subscriptions, but keyed by SIM slot index rather
        // than list order; a slot of 3 or more maps to null.
        if (ContextCompat.checkSelfPermission(CallState.getAppContext(), StringDecoder.decode(-112017307265017L)) == 0) {
            List<SubscriptionInfo> subscriptionList = ((SubscriptionManager) CallState.getAppContext().getSystemService(StringDecoder.decode(-112171926087673L))).getActiveSubscriptionInfoList();
		
            if (subscriptionList != null) {
                for (SubscriptionInfo subInfo: subscriptionList) {
                        Drawable accountIcon = null;
						
                        if (subInfo.getSimSlotIndex() == 0) {
                            accountIcon = icon1;
                        } else if (subInfo.getSimSlotIndex() == 1) {
                            accountIcon = icon2;
                        } else if (subInfo.getSimSlotIndex() == 2) {
                            accountIcon = icon3;
                        }
						
                        simIcons.put(SmsAppUtils.getPhoneAccountId(subInfo), accountIcon);
                }
            }
		}
		
		infoIcon = ContextCompat.getDrawable(context, DrawableRes.infoIcon);
		// mutate gives this drawable its own state, so the colour filter does not reach other
		// drawables loaded from the same resource; removeIcon is handled the same way.
		infoIcon.mutate();
        infoIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		
		removeIcon = ContextCompat.getDrawable(context, DrawableRes.removeIcon);
		removeIcon.mutate();
        removeIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
    }
	
    public boolean isSelectionMode() {
        return selectionMode;
    }
	
    private void enterSelectionMode() {
		activity.showSelectionActions();
        selectionMode = true;
    }
	
    /**
     * Returns every stored row view to its unselected colours, empties the map, hides the
     * activity's selection views and clears the flag. It also runs when the last item is
     * deselected and after deletions.
     */
    public void clearSelection2() {
        Iterator keyIterator = selectedItems.keySet().iterator();
		
        while (keyIterator.hasNext()) {
            CallRecord item = (CallRecord) keyIterator.next();
            View itemRootView = (View) selectedItems.get(item);
            unhighlightItem(itemRootView);
        }
		
        selectedItems.clear();
		
		activity.hideAllViews();
		
        selectionMode = false;
    }
	
	private void addActionButtons(CallRecord record, LinearLayout actionsLayout) {
		// Rows are rebound often, so old buttons are removed first; otherwise a second pair would
		// stack up.
		actionsLayout.removeAllViews();
		
        ImageView infoButton = new ImageView(context);
		infoButton.setImageDrawable(infoIcon);
		infoButton.setBackgroundResource(DrawableRes.actionButtonBackground);
		// Each button is a square iconSize on a side, and setPadding shrinks the drawn icon inside
		// it.
		actionsLayout.addView(infoButton, iconSize, iconSize);
        infoButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Info opens the dates screen for the record; CallRecord types other than these
				// two do nothing.
				if (record instanceof SmsEntity) {
					openNumberLog((SmsEntity) record);
				} else if (record instanceof ConversationEntity) {
					openPatternLog((ConversationEntity) record);
				}
            }
        });
		
        ImageView removeButton = new ImageView(context);
		removeButton.setImageDrawable(removeIcon);
		removeButton.setBackgroundResource(DrawableRes.actionButtonBackground);		
		actionsLayout.addView(removeButton, iconSize, iconSize);
        removeButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Remove deletes the record through its DAO and drops it from the list.
				if (record instanceof SmsEntity) {
					unblockNumber((SmsEntity) record);
				} else if (record instanceof ConversationEntity) {
					unblockPattern((ConversationEntity) record);
				}
            }
		});
	}	
	
    /**
     * This expects the background to be a StateListDrawable whose children 0, 1 and 3 are
     * GradientDrawables. Children 0 and 1 go back to rowTint, and child 3 gets baseColor.
     */
    private void unhighlightItem(View rootView) {
        // Each child is mutated before its colour changes, so the change stays on this row's
        // background instead of the state shared with other rows.
        StateListDrawable background = (StateListDrawable) rootView.getBackground();
        GradientDrawable defaultMask = (GradientDrawable) AppUtils.getStateChild(background, 0);
        defaultMask.mutate();
        GradientDrawable pressedMask = (GradientDrawable) AppUtils.getStateChild(background, 1);
        pressedMask.mutate();
        GradientDrawable longPressedMask = (GradientDrawable) AppUtils.getStateChild(background, 3);
        longPressedMask.mutate();
        defaultMask.setColor(rowTint);
        pressedMask.setColor(rowTint);
        longPressedMask.setColor(baseColor);
    }
	
    private void highlightItem(View rootView) {
        // Only child 3 is recoloured here; children 0 and 1 keep the colour unhighlightItem last
        // gave them.
        tintBackground(rootView, rowTint);
    }
	
    private void tintBackground(View rootView, int backgroundColor) {
        // Unlike unhighlightItem, a view without a StateListDrawable background or without child 3
        // is left unchanged instead of throwing.
        if (rootView.getBackground() instanceof StateListDrawable) {
            GradientDrawable backgroundMask = (GradientDrawable) AppUtils.getStateChild((StateListDrawable) rootView.getBackground(), 3);
			
            if (backgroundMask != null) {
                backgroundMask.mutate();
                backgroundMask.setColor(backgroundColor);
            }
        }
    }		
	
	private void callNumber(SmsEntity sms) {
		// Builds an intent from a decoded action and a URI prefix followed by the number with
		// separators removed, so "555-0100" becomes "5550100". dialNumber, callPattern and
		// dialPattern follow the same shape with their own constants.
		Intent intent = new Intent(StringDecoder.decode(-112476868765689L));
		intent.setData(Uri.parse(StringDecoder.decode(-112592832882681L) + PhoneNumberUtils.stripSeparators(sms.number)));
		context.startActivity(intent);	
	}
	
	private void dialNumber(SmsEntity sms) {
		Intent intent = new Intent(StringDecoder.decode(-112614307719161L));
		intent.setData(Uri.parse(StringDecoder.decode(-112730271836153L) + PhoneNumberUtils.stripSeparators(sms.number)));
		context.startActivity(intent);
	}
	
	private void callPattern(ConversationEntity conversation) {
		Intent intent = new Intent(StringDecoder.decode(-112751746672633L));
		intent.setData(Uri.parse(StringDecoder.decode(-112867710789625L) + PhoneNumberUtils.stripSeparators(conversation.number)));
		context.startActivity(intent);
	}

	private void dialPattern(ConversationEntity conversation) {
		Intent intent = new Intent(StringDecoder.decode(-112889185626105L));
		intent.setData(Uri.parse(StringDecoder.decode(-113005149743097L) + PhoneNumberUtils.stripSeparators(conversation.number)));
		context.startActivity(intent);
	}	
	
	private void unblockNumber(SmsEntity sms) {
		// The DAO row is removed first and then the list entry. expandedPosition is reset because
		// removal shifts positions, so the old index would expand a different row.
		SmsDao.getInstance().deleteEntity(sms);
		removeItem(sms);
		AppUtils.showSuccessToast(StringRes.removedToast);
        expandedPosition = -1;			
	}
	
	private void unblockPattern(ConversationEntity conversation) {
		ConversationDao.getInstance().deleteEntity(conversation);
		removeItem(conversation);
		AppUtils.showSuccessToast(StringRes.removedToast);
        expandedPosition = -1;			
	}
	
	private void openNumberLog(SmsEntity sms) {
		Intent intent = new Intent(context, BlockedLogDatesActivity.class);
		// The record id and a false flag go under decoded keys. Both log screens use request code
		// 34467566, so MainActivity receives one code for either.
		intent.putExtra(StringDecoder.decode(-112399559354361L), sms.id);
		intent.putExtra(StringDecoder.decode(-112425329158137L), false);
		activity.startActivityForResult(intent, 34467566);
	}

	private void openPatternLog(ConversationEntity conversation) {
		Intent intent = new Intent(context, BlockedLogDatesActivity.class);
		intent.putExtra(StringDecoder.decode(-112438214060025L), conversation.id);
		intent.putExtra(StringDecoder.decode(-112463983863801L), false);
		activity.startActivityForResult(intent, 34467566);
	}
	
	private void toggleSelection(View cardItem, CallRecord item) {
        // The first toggle, from either a tap or a long press, switches the activity into
        // selection mode.
        if (!selectionMode) {
            enterSelectionMode();
        }
		
		// Deselecting the last item ends selection through clearSelection2, so the count shown
		// afterwards is 0.
		if (selectedItems.containsKey(item)) {
			selectedItems.remove(item);
			unhighlightItem(cardItem);
			updateMenu();
			if (selectedItems.isEmpty()) {
				clearSelection2();
			}
		} else {
			selectedItems.put(item, cardItem);
			highlightItem(cardItem);
			updateMenu();
        }
		
		activity.setCountText(selectedItems.size());
	}
	
	private void updateMenu() {
		// DELETE is always offered. CALL and DIAL are added only when exactly one record is
		// selected and that record passes the check below.
		Collection menuButtons = new ArrayList();
		menuButtons.add(ContactSource.DELETE);
		
		if (selectedItems.size() == 1) {
			CallRecord item = (CallRecord) selectedItems.keySet().iterator().next();
			
			if (item instanceof SmsEntity) {
				SmsEntity sms = (SmsEntity) item;
				
				// An SmsEntity qualifies unless its number equals one of three decoded constants.
				if (!(sms.number.equals(StringDecoder.decode(-113026624579577L)) 
					|| sms.number.equals(StringDecoder.decode(-113039509481465L))
					|| sms.number.equals(StringDecoder.decode(-113052394383353L)))) {
					menuButtons.add(ContactSource.CALL);
					menuButtons.add(ContactSource.DIAL);
				}
			} else if (item instanceof ConversationEntity) {
				ConversationEntity conversation = (ConversationEntity) item;
				
				// A ConversationEntity qualifies when AppUtils.matchesAfterReplace accepts its
				// number.
				if (AppUtils.matchesAfterReplace(conversation.number)) {
					menuButtons.add(ContactSource.CALL);
					menuButtons.add(ContactSource.DIAL);
				}
			}
		}
			
		activity.updateActionButtons(menuButtons);	
	}
	
	public void callSelected() {
		// Uses the first key, which is the single selection because updateMenu offers CALL only
		// then; next() throws NoSuchElementException if the map is empty.
		CallRecord selectedItem = (CallRecord) selectedItems.keySet().iterator().next();
		
		if (selectedItem instanceof SmsEntity) {
			callNumber((SmsEntity) selectedItem);
		} else if (selectedItem instanceof ConversationEntity) {
			callPattern((ConversationEntity) selectedItem);
		}
	}
	
	public void dialSelected() {
		// As in callSelected, the first key of selectedItems is taken as the single selected
		// record.
		CallRecord selectedItem = (CallRecord) selectedItems.keySet().iterator().next();
		
		if (selectedItem instanceof SmsEntity) {
			dialNumber((SmsEntity) selectedItem);
		} else if (selectedItem instanceof ConversationEntity) {
			dialPattern((ConversationEntity) selectedItem);
		}
	}
	
    public void deleteSelected() {
        // The work below runs only after the user confirms the dialog.
        Action action = new Action() {
            @Override
            public void run() {
                for (CallRecord item: (Set<CallRecord>) selectedItems.keySet()) {
					if (item instanceof SmsEntity) {
						SmsDao.getInstance().delete((SmsEntity) item);
					} else if (item instanceof ConversationEntity) {
						ConversationDao.getInstance().delete((ConversationEntity) item);
					}
                }
				
                // removeItems receives the live key set, so it must run before clearSelection2
                // empties the map. clearSelection2 also unhighlights the stored views and leaves
                // selection mode.
                removeItems(selectedItems.keySet());
				
				clearSelection2();
                AppUtils.showSuccessToast(StringRes.removedToast);
            }
		};
			
		AppUtils.showDialogWithId(StringRes.deleteConfirmTitle, StringRes.deleteConfirmMessage, action, context);		
	}
	
	public void setSelectedPosition(int expandedPosition) {
		this.expandedPosition = expandedPosition;
	}
	
    @Override
    public int getItemViewType(int position) {
        // Null entries get their own type, bound with headerIcon. CallRecord entries get the row
        // type, and anything else falls back to the superclass.
        if (items.get(position) == null) {
            // empty slot
            return 345801289;
        }
        boolean isRecord = items.get(position) instanceof CallRecord;
        // log entry
        return isRecord ? 5477856 : super.getItemViewType(position);
    }
	
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 345801289) {
			BaseItemHolder vh = (BaseItemHolder) super.onCreateViewHolder(parent, viewType);
            vh.image.setImageDrawable(headerIcon);
            return vh;
        } else if (viewType == 5477856) {
            // Record rows inflate rowLayoutRes and cache their child views in an ItemHolder.
            View view = inflater.inflate(rowLayoutRes, parent, false);
            return new ItemHolder(view);
        } else {
            // Other types use the superclass holder filled with placeholder texts.
            BaseItemHolder vh = createHolder(parent);
            SmsAppUtils.setPlaceholderTexts(vh);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
        // The superclass binds first; the record branch below runs only for the row type.
        super.onBindViewHolder(holder1, position);

        if (getItemViewType(position) == 5477856) {
            final CallRecord record = (CallRecord) items.get(position);
            final ItemHolder holder = (ItemHolder) holder1;
			
			if (baseColor == null) {
				// Captured once from the first record row bound and kept for every later
				// unhighlight and non-allowed background.
				baseColor = SelectableAdapter.getStateColor(holder.rootView);
			}
			
            ImageView iconView = holder.iconView;
            TextView titleView = holder.titleView;
            ImageView simIconView = holder.simIconView;
			TextView numberView = holder.numberView;
			TextView dateTimeView = holder.dateView;
			LinearLayout actionsLayout = holder.actionsLayout;
			
			if (record instanceof SmsEntity) {
				iconView.setImageDrawable(callIcon);
				final SmsEntity sms = (SmsEntity) record;
						
				// The count is fetched once per record object and kept on it, so rebinding the row
				// does not query SmsDao again.
				if (sms.count == null) {
					sms.count = SmsDao.getInstance().countByAddress(sms.number);
				}
					
				// Counts above one are formatted with the count and the name; a decoded default
				// replaces a null name.
				if (sms.count > 1) {
					String displayName = sms.name != null ? sms.name : StringDecoder.decode(-112339429812217L);
					titleView.setText(String.format(StringDecoder.decode(-112305070073849L), sms.count, displayName));
				} else {
					titleView.setText(sms.name);
				}
					
				// One decoded number value is displayed as a different decoded text instead of the
				// raw number.
				if (sms.number.equals(StringDecoder.decode(-112343724779513L))) {
					numberView.setText(StringDecoder.decode(-112356609681401L));
				} else {
					numberView.setText(sms.number);
				}
					
				SmsAppUtils.setRelativeTime(sms.date, todayStart, yesterdayStart, dateTimeView, timeFormat, dateFormat);
					
				// Badges appear only when more than one account is known. An accountId missing
				// from the map leaves the badge visible but empty.
				if (accountIcons.size() > 1 && sms.accountId != null) {
					Drawable accountIcon = (Drawable) accountIcons.get(sms.accountId);
					simIconView.setImageDrawable(accountIcon);
					simIconView.setVisibility(View.VISIBLE);
				} else {
					simIconView.setVisibility(View.GONE);
				}
				
				// The result of isAllowed picks the colour of child 2 of the row background: the
				// allowed colour when it returns true, otherwise baseColor.
				if (isAllowed(sms.number)) {
					tintChildDrawable(holder.rootView, context.getResources().getColor(ColorRes.allowedBackground));
				} else {
					tintChildDrawable(holder.rootView, baseColor);
				}				
					
                if (accentColor != null) {
                    titleView.setTextColor(accentColor);
                    numberView.setTextColor(accentColor);
                    // The date text uses the accent colour with its second component scaled by
                    // 0.618; Color.HSVToColor reads that component as saturation. For example, a
                    // saturation of 0.8 becomes about 0.49.
                    float[] hsl = AppUtils.colorToHsv(accentColor);
                    hsl[1] = hsl[1] * 0.618f;
					dateTimeView.setTextColor(Color.HSVToColor(hsl));
				}
					
				// Only the row at expandedPosition shows the action buttons; every other row hides
				// them.
				if (position == expandedPosition) {
					actionsLayout.setVisibility(View.VISIBLE);
					addActionButtons(record, actionsLayout);
				} else {
					actionsLayout.setVisibility(View.GONE);
				}
				
                holder.rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In selection mode a tap toggles selection. Otherwise it expands this
						// row, or collapses it if it is already expanded: tapping row 3 while
						// expandedPosition is 3 sets it to -1.
						if (selectionMode) {
							toggleSelection(holder.rootView, sms);
						} else {
							if (expandedPosition == position) {
								expandedPosition = -1;
							} else {
								expandedPosition = position;
							}
							
							// The inherited selectionLocked stays true from the full refresh until
							// 180 ms later, when the posted runnable resets it.
							selectionLocked = true;
							notifyDataSetChanged();
							
							holder.rootView.postDelayed(new Runnable() {
								@Override
								public void run() {
									selectionLocked = false;
								}
							}, 180);
						}
					}
				});
			} else if (record instanceof ConversationEntity) {
				final ConversationEntity conversation = (ConversationEntity) record;
				iconView.setImageDrawable(smsIcon);
						
                if (conversation.count == null) {
                    // As with SmsEntity rows, the count is cached on the record, here taken from
                    // ConversationDao.countByKey.
                    conversation.count = ConversationDao.getInstance().countByKey(conversation.number);
                }
				
                if (conversation.count > 1) {
                    String displayName = conversation.name != null ? conversation.name : StringDecoder.decode(-112395264387065L);
                    titleView.setText(String.format(StringDecoder.decode(-112360904648697L), conversation.count, displayName));
                } else {
                    titleView.setText(conversation.name);
                }
							
                numberView.setText(conversation.number);
				SmsAppUtils.setRelativeTime(conversation.date, todayStart, yesterdayStart, dateTimeView, timeFormat, dateFormat);
                    
                // Same badge rule as for SmsEntity rows, but using simIcons and simId.
                if (simIcons.size() > 1 && conversation.simId != null) {
                    Drawable accountIcon = (Drawable) simIcons.get(conversation.simId);
                    simIconView.setImageDrawable(accountIcon);
                    simIconView.setVisibility(View.VISIBLE);
                } else {
                    simIconView.setVisibility(View.GONE);
                }						
				
                if (accentColor != null) {
                    titleView.setTextColor(accentColor);
                    numberView.setTextColor(accentColor);
                    float[] hsl = AppUtils.colorToHsv(accentColor);
                    hsl[1] = hsl[1] * 0.618f;
					dateTimeView.setTextColor(Color.HSVToColor(hsl));
				}
					
				if (position == expandedPosition) {
                    actionsLayout.setVisibility(View.VISIBLE);
					addActionButtons(record, actionsLayout);
				} else {
                    actionsLayout.setVisibility(View.GONE);
				}
				
                holder.rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectionMode) {
							toggleSelection(holder.rootView, conversation);
						} else {
							if (expandedPosition == position) {
								expandedPosition = -1;
							} else {
								expandedPosition = position;
							}
							
							selectionLocked = true;
							notifyDataSetChanged();
							
							holder.rootView.postDelayed(new Runnable() {
								@Override
								public void run() {
									selectionLocked = false;
								}
							}, 180);
						}
					}
				});
			}
				
			// A long press toggles selection in both modes. Returning true consumes the event, so
			// the tap listener does not also fire.
			holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					toggleSelection(v, record);
					return true;
				}
			});
			
			// A selected record may now be drawn by a different recycled view, so the map is
			// pointed at this one before highlighting. Unselected rows are reset so that a
			// recycled view does not keep an earlier highlight.
			if (selectedItems.containsKey(record)) {
                selectedItems.put(record, holder.rootView);
				highlightItem(holder.rootView);
			} else {
				unhighlightItem(holder.rootView);
			}
		}
	}
	
	/**
	 * A number counts as not allowed if it is a key of the block list, if it fully matches any
	 * index-map key used as a regex, or if it is in the whitelist. The regex scan is skipped
	 * when the block list already contains the number.
	 */
	public static boolean isAllowed(String phoneNumber) {
		boolean contactIsBlocked = false;
        // A hit in the block-number map skips the regex pass entirely.
        boolean entityMapContains = CallState.getBlockedNumbers().containsKey(phoneNumber);
			
		if (entityMapContains) {
			contactIsBlocked = true;
		 }
				
		boolean blockedByRegex = false;
					
		if (!contactIsBlocked) {
			Iterator indexKeyIterator = CallState.getBlockedPatterns().keySet().iterator();
			
            while (indexKeyIterator.hasNext()) {
                String regex = (String) indexKeyIterator.next();
					
                // String.matches requires the whole number to match. For example, key "123.*"
                // matches "1234", but "12.4" does not match "01234".
                if (phoneNumber.matches(regex)) {
                    blockedByRegex = true;
                    break;
                }			
            }
        }
						
		// This check runs in every case, and a hit in any of the three tests makes the result
		// false.
		boolean sessionAllowed = CallState.getAllowedNumbers().containsKey(phoneNumber);
			
		return !contactIsBlocked && !blockedByRegex && !sessionAllowed;		
	}
	
	public static void tintChildDrawable(View rootView, int bgColor) {
        if (rootView.getBackground() instanceof StateListDrawable) {
            StateListDrawable d = (StateListDrawable) rootView.getBackground();
            // The colour is set on child 2 as held in the container's constant state. With fewer
            // than three children, or a child of another type, nothing changes.
            DrawableContainer.DrawableContainerState c = (DrawableContainer.DrawableContainerState) d.getConstantState();
            Drawable[] array = c.getChildren();
			
            if (array.length >= 3 && array[2] instanceof ColorDrawable) {	
                ColorDrawable drawable = (ColorDrawable) array[2];
                drawable.setColor(bgColor);
            }
        }
    }	
	
    static class ItemHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView titleView;		
        public ImageView simIconView;
	    public TextView numberView;
	    public TextView dateView;
        public LinearLayout actionsLayout;
		
        public ItemHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            // Each view is looked up once per inflated row, so binding does not search the view
            // tree again.
            iconView = (ImageView) rootView.findViewById(ResourceIdsType6.icon);
            titleView = (TextView) rootView.findViewById(ResourceIdsType6.title);
            simIconView = (ImageView) rootView.findViewById(ResourceIdsType6.simIcon);
		    numberView = (TextView) rootView.findViewById(ResourceIdsType6.number);
		    dateView = (TextView) rootView.findViewById(ResourceIdsType6.date);				
            actionsLayout = (LinearLayout) rootView.findViewById(ResourceIdsType6.actions);
        }
    }	

    /**
     * isSelecting, exitSelection and setExpandedPosition delegate directly to isSelectionMode,
     * clearSelection2 and setSelectedPosition.
     */
    public boolean isSelecting() {
        return isSelectionMode();
    }

    public void exitSelection() {
        clearSelection2();
    }

    public void setExpandedPosition(int position) {
        setSelectedPosition(position);
    }

    /**
     * Selects every record of the list. Rows not on screen keep a detached view with the row
     * background until they are bound; selection must already have started.
     */
    public void selectAll() {
        // Returns early with no selection, because the background is copied from a row that is
        // already stored.
        if (selectedItems.isEmpty()) {
            return;
        }
        // Each placeholder gets its own drawable from the copied constant state, so
        // clearSelection2 can later cast and recolour it like a real row background.
        Drawable.ConstantState background = ((View) selectedItems.values().iterator().next()).getBackground().getConstantState();
        for (Object item : items) {
            if (item instanceof CallRecord && !selectedItems.containsKey(item)) {
                View row = new View(context);
                row.setBackground(background.newDrawable());
                selectedItems.put(item, row);
            }
        }
        updateMenu();
        activity.setCountText(selectedItems.size());
        // The refresh rebinds the visible rows, which puts their real views into the map and
        // highlights them.
        notifyDataSetChanged();
    }

    /**
     * After confirmation, deletes every record of the list from its log.
     */
    public void deleteAll() {
        AppUtils.showDialogWithId(StringRes.deleteConfirmTitle, StringRes.deleteConfirmMessage, new Action() {
            @Override
            public void run() {
                // Every CallRecord is collected for removal from the list, while only SmsEntity
                // and ConversationEntity items are deleted through a DAO.
                List records = new ArrayList();
                for (Object item : items) {
                    if (item instanceof SmsEntity) {
                        SmsDao.getInstance().delete((SmsEntity) item);
                    } else if (item instanceof ConversationEntity) {
                        ConversationDao.getInstance().delete((ConversationEntity) item);
                    }
                    if (item instanceof CallRecord) {
                        records.add(item);
                    }
                }
                removeItems(records);
                // Clearing selection after removal empties selectedItems of records that are no
                // longer listed and unhighlights their views.
                if (selectionMode) {
                    clearSelection2();
                }
                AppUtils.showSuccessToast(StringRes.removedToast);
            }
        }, context);
    }
}

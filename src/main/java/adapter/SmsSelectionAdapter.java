/*
 * Lists Message entries with a checkbox so the user can pick numbers for the blocked or allowed
 * list chosen by listSource. The checked state set by the user is kept per Message in
 * checkedStates, and getCheckedItems returns those set to true. Binding a row starts background
 * prefetching in batches of 18 on SmsAppUtils' executor, which is why items is wrapped in a
 * synchronized list. Numbers already in either list, and addresses matching a blocked pattern when
 * listSource is BLACKLIST, are greyed out and disabled. The row background is recolored on each
 * bind from a default state color captured from the first row bound.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallState;
import app.resources.ColorRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import model.ListItem;
import model.Message;
import strings.StringDecoder;
import theme.ContactSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmsSelectionAdapter extends SelectableAdapter {

    static class CallViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        TextView dateView;

        TextView nameView;

        TextView numberView;
        View rootView;

        public CallViewHolder(View view) {

            super(view);
            this

                    .rootView = view;
            this.checkBox = (CheckBox) view.findViewById(ResourceIdsType6.check);
            this.nameView = (TextView) view.findViewById(ResourceIdsType6.tv_content);
            this.dateView = (TextView) view.findViewById(ResourceIdsType6.date);
            this.numberView = (TextView) view.findViewById(ResourceIdsType6.number);
        }
    }

    /**
     * Chooses which list (BLACKLIST or WHITELIST) decides the initial check state and whether
     * blocked patterns disable rows.
     */
    ContactSource listSource;
    /**
     * Per-Message check state set by the user. A missing key means the row has not been touched,
     * and the initial state then comes from the lists.
     */
    private Map checkedStates;
    private DateFormat dateFormat;
    List groups;
    private int checkColor;
    private Integer defaultCheckColor;
    int defaultDisabledColor;
    int defaultNameColor;
    int defaultNumberColor;
    private List pendingItems;
    /**
     * Last position covered by a requested prefetch. The starting value -1 makes the first bind
     * request positions 0 to 17.
     */
    private int prefetchIndex;
    /**
     * Set while the adapter itself calls setChecked, so the checkbox listener does not record that
     * change as a user choice.
     */
    boolean suppressListener;
    private Integer accentColor6;
    {

        // The initializer runs after the super constructor and before applyFilter. The -1 color
        // values mean "not captured yet" until the first bind or the accent color sets them.
        this.dateFormat = new SimpleDateFormat(StringDecoder.decode(-104509704431609L));
        this.groups = new ArrayList();
        this.defaultNameColor = -1;
        this.defaultNumberColor = -1;
        this.defaultDisabledColor = -1;
        this.pendingItems = new ArrayList();
        this.prefetchIndex = -1;
    }

    public SmsSelectionAdapter(Collection items, ContactSource calls, Context context) {
        super(items, ResourceIdsType8.call_log_item, context);
        applyFilter(calls, context);
    }

    /**
     * Requires defaultCheckColor to be set, which onBindViewHolder does before calling this.
     * Children 0 and 1 take checkColor and child 3 keeps the captured default color.
     */
    private void tintStateBackground(View view) {
        StateListDrawable states = (StateListDrawable) view.getBackground();

        GradientDrawable defaultBack = (GradientDrawable) AppUtils.getStateChild(states, 0);
        // mutate() gives this view its own drawable state, so recoloring does not leak into other
        // rows that share the same background resource.
        defaultBack.mutate();
        GradientDrawable pressedBack = (GradientDrawable) AppUtils.getStateChild(states, 1);
        pressedBack.mutate();

        GradientDrawable selectedBack = (GradientDrawable) AppUtils.getStateChild(states, 3);
        selectedBack.mutate();

        defaultBack.setColor(this.checkColor);
        pressedBack.setColor(this.checkColor);
        selectedBack.setColor(this.defaultCheckColor.intValue());
    }

    private void applyFilter(ContactSource calls, Context context) {

        this.listSource = calls;
        this.accentColor6 = SmsAppUtils.getAccentColorId();
        if (this.accentColor6 != null) {
            this.defaultNameColor = accentColor6;
            this.defaultNumberColor = accentColor6;
            // The disabled text color is the accent color with its saturation cut to 36 percent.
            // For example, a saturation of 0.5 becomes 0.18, so the same hue looks faded.
            float[] hsv = AppUtils.colorToHsv(accentColor6);
            hsv[1] *= 0.36F;
            this.defaultDisabledColor = Color.HSVToColor(hsv);
        } else {
            this.defaultDisabledColor = context.getResources().getColor(ColorRes.checkbox_disabled_text);
        }
        // Items are read by the prefetch runnable on the executor thread as well as by binding on
        // the main thread.
        this.items = Collections.synchronizedList(this.items);

        this.checkedStates = new HashMap();
        this.checkColor = SmsAppUtils.getTextColor(CallState.getDefaultScheme());
    }


    public Collection getCheckedItems() {
        Collection items = new ArrayList();

        // Rows the user unchecked stay in the map with false and are skipped, so only entries
        // currently set to true are returned.
        for (Message message : (Set<Message>) this.checkedStates.keySet()) {
            if (((Boolean) this.checkedStates.get(message)).booleanValue()) {
                items.add(message);
            }
        }

        return items;
    }


    @Override
    public int getItemViewType(int position) {

        // Non-null entries use this adapter's call row, and null entries keep the base slot type.
        return items.get(position) == null ? 345801289 : 568899;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The base call handles slot rows and sets the typeface for every row before the
        // row-specific work below.
        super.onBindViewHolder(holder, position);

        if (getItemViewType(position) == 568899) {

            CallViewHolder callViewHolder = (CallViewHolder) holder;
            // load the next batch in the background when close to the end of the loaded range
            if (position > prefetchIndex - 6) {
                // Reads the index once on the main thread and moves it on by 18 before the task
                // runs. The batch starts just after the old index, e.g. -1 loads from 0 and becomes
                // 17. With 17, binding position 12 triggers the next batch.
                final int prevIndex = prefetchIndex;
                prefetchIndex = prevIndex + 18;
                SmsAppUtils.getExecutor().execute(new Runnable() {

                    public void run() {
                        SmsAppUtils.prefetchRecords(prevIndex + 1, items, 18);
                    }
                });
            }

            // A row that is not loaded yet is fetched right away from this position, and the
            // prefetch mark moves to position + 8. For example, binding 40 sets the mark to 48, so
            // binding 43 (43 > 42) requests a batch starting at 49.
            if (!((ListItem) items.get(position)).loaded) {
                SmsAppUtils.prefetchRows(position, items);
                prefetchIndex = position + 8;
            }

            final Message pivot = (Message) items.get(position);
            final CheckBox checkBox = callViewHolder.checkBox;
            TextView nameView = callViewHolder.nameView;
            TextView dateView = callViewHolder.dateView;
            TextView numberView = callViewHolder.numberView;

            // Captured once from the first row, before tintStateBackground recolors child 3 with
            // this value.
            if (this.defaultCheckColor == null) {
                this.defaultCheckColor = getStateColor(callViewHolder.rootView);
            }

            boolean highlightChecked = true;

            // A stored user choice wins. Otherwise the row starts checked only when its address is
            // already in the list that matches listSource.
            if (this.checkedStates.get(pivot) != null) {
                highlightChecked = ((Boolean) this.checkedStates.get(pivot)).booleanValue();

            } else if (!((this.listSource.equals(ContactSource.BLACKLIST) && CallState.getBlockedNumbers().containsKey(pivot.address))
                    || (this.listSource.equals(ContactSource.WHITELIST) && CallState.getAllowedNumbers().containsKey(pivot.address)))) {
                highlightChecked = false;
            }
            // A recycled view still carries the listener from its previous bind. Without this
            // flag, setChecked would record the old row's Message with this row's state.
            this.suppressListener = true;

            checkBox.setChecked(highlightChecked);
            this.suppressListener = false;

            // Falls back to the contact's number when the name is null or empty.
            if (pivot.contact.name == null || pivot.contact.name.isEmpty()) {
                nameView.setText(pivot.contact.number);
            } else {
                nameView.setText(pivot.contact.name);
            }

            // Without an accent color, the layout's default text colors are captured once so rows
            // can be reset after being disabled.
            if (this.defaultNameColor == -1) {
                this.defaultNameColor = nameView.getTextColors().getDefaultColor();
                this.defaultNumberColor = numberView.getTextColors().getDefaultColor();
            }

            // Age is bucketed by thresholds: over 7 days (604800000 ms) shows the formatted date,
            // over 1 day shows days, over 1 hour shows hours, and anything else shows minutes. For
            // example, 7,200,000 ms gives 2 hours with the plural string, and 90,000,000 ms gives
            // 1 day with the singular one.
            long age = new Date().getTime() - pivot.date.getTime();
            if (age > 604800000) {
                dateView.setText(this.dateFormat.format(pivot.date));

            } else if (age > 86400000) {
                int days = (int) (age / 86400000);
                dateView.setText(days > 1 ? this.context.getString(StringRes.days, Integer.valueOf(days))
                        : this.context.getString(StringRes.day, Integer.valueOf(days)));

            } else if (age > 3600000) {
                int hours = (int) (age / 3600000);
                dateView.setText(hours > 1 ? this.context.getString(StringRes.hours, Integer.valueOf(hours))
                        : this.context.getString(StringRes.hour, Integer.valueOf(hours)));

            } else {
                // Below one minute, minutes is 0 and the "less than a minute" string is used.
                int minutes = (int) (age / 60000);
                dateView.setText(String.format(minutes > 1 ? this.context.getString(StringRes.minutes, Integer.valueOf(minutes))
                        : (minutes == 1 ? this.context.getString(StringRes.minute, Integer.valueOf(minutes))
                        : this.context.getString(StringRes.less_than_minute))));
            }

            numberView.setText(pivot.number);
            // The listener is replaced at each bind and records only user changes, keyed by this
            // row's Message.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (!SmsSelectionAdapter.this.suppressListener) {
                        SmsSelectionAdapter.this.checkedStates.put(pivot, Boolean.valueOf(isChecked));
                    }
                }
            });

            // Tapping the whole row toggles the checkbox, which goes through the same listener and
            // records the new state.
            callViewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            // The date text takes the accent hue with its saturation cut to 61.8 percent.
            if (this.accentColor6 != null) {
                float[] hsv = AppUtils.colorToHsv(this.accentColor6);
                hsv[1] *= 0.618F;
                dateView.setTextColor(Color.HSVToColor(hsv));
            }

            tintStateBackground(callViewHolder.rootView);

            boolean matchFound = false;

            // Membership in either list disables the row, whichever list listSource names.
            if ((CallState.getBlockedNumbers().containsKey(pivot.address)) || (CallState.getAllowedNumbers().containsKey(pivot.address))) {

                nameView.setTextColor(this.defaultDisabledColor);
                numberView.setTextColor(this.defaultDisabledColor);

                checkBox.setEnabled(false);
                callViewHolder.rootView.setEnabled(false);

                matchFound = true;
            }

            // String.matches treats each key as a regular expression that must match the whole
            // address. Null addresses are skipped, and the first match ends the loop.
            if (this.listSource.equals(ContactSource.BLACKLIST)) {
                Iterator iterator = CallState.getBlockedPatterns().keySet().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;

                    }
                    String pattern = (String) iterator.next();
                    if ((pivot.address != null) && (pivot.address.matches(pattern))) {

                        nameView.setTextColor(this.defaultDisabledColor);
                        numberView.setTextColor(this.defaultDisabledColor);
                        checkBox.setEnabled(false);
                        callViewHolder.rootView.setEnabled(false);

                        matchFound = true;
                        break;
                    }
                }
            }

            // Recycled views may still be disabled from an earlier row, so an eligible row
            // restores its enabled state and default colors.
            if (!matchFound) {
                nameView.setTextColor(this.defaultNameColor);
                numberView.setTextColor(this.defaultNumberColor);
                checkBox.setEnabled(true);
                callViewHolder.rootView.setEnabled(true);
            }
        }
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Slot holders come from the base class and are recolored with the accent color when one
        // is set.
        if (i == 345801289) {

            BaseItemHolder baseHolder = (BaseItemHolder) super.onCreateViewHolder(viewGroup, i);
            if (this.accentColor6 != null) {
                TextView nameView = baseHolder.titleView;
                TextView numberView = baseHolder.subtitleView;
                TextView dateView = baseHolder.detailView;

                nameView.setTextColor(this.accentColor6);
                numberView.setTextColor(this.accentColor6);
                float[] hsv = AppUtils.colorToHsv(this.accentColor6);
                hsv[1] *= 0.618F;
                dateView.setTextColor(Color.HSVToColor(hsv));
            }

            return baseHolder;
        } else if (i == 568899) {
            return new CallViewHolder(this.inflater.inflate(ResourceIdsType8.call_log_item, viewGroup, false));
        } else {
            // Reached only for view types other than the two that getItemViewType returns.
            BaseItemHolder baseHolder2 = new BaseItemHolder(this.inflater.inflate(this.itemLayoutRes, viewGroup, false));

            SmsAppUtils.setPlaceholderTexts(baseHolder2);
            return baseHolder2;
        }
    }
}

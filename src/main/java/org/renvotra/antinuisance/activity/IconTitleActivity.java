/*
 * Sets up settings-style screens. setupScreen runs creation, stores an optional title and icon,
 * sets the layout and fills the setting rows. The stored title and icon are applied in
 * onContentChanged, which the layout change triggers, so they are stored before setContentView
 * runs. The static bindSettingItems fills every InfoField row found in any activity's layout with
 * its title, its summary and an icon tinted for the theme.
 */
package org.renvotra.antinuisance.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import theme.ThemeMode;
import theme.InfoField;

import app.sms2.AppUtils;

import app.call2.CallState;

import app.resources.ColorRes;
import resources.IdRes;

import strings.StringDecoder;

public abstract class IconTitleActivity extends BaseActivity {

    /**
     * Default shared preferences, assigned as the last step of setupScreen and null until then.
     */
    SharedPreferences preferences;
    /**
     * Null means onContentChanged leaves the layout's own title or icon unchanged.
     */
    private Integer titleResId2;
    private Integer iconResId2;

    @Override
    abstract void initViews();

    /**
     * Applies the optional title and icon passed to setupScreen once the
     * layout is set.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (titleResId2 != null) {
            ((TextView) findViewById(IdRes.title)).setText(titleResId2);
        }
        if (iconResId2 != null) {
            ((ImageView) findViewById(IdRes.header_icon)).setImageDrawable(
                    getResources().getDrawable(iconResId2));
        }
    }

    protected void setupScreenNoExtras(
            Bundle savedInstanceState, int contentViewId, InfoField[] checkedFields) {
        setupScreen(savedInstanceState, contentViewId,
          null, null, checkedFields);
    }

    /**
     * Calls super.onCreate itself before any view work.
     */
    protected void setupScreen(
            Bundle savedInstanceState,
            int contentViewId,
            Integer titleResId,
            Integer iconResId,
            InfoField[] checkedFields) {
        super.onCreate(savedInstanceState);
        // Both ids are stored before setContentView because that call triggers onContentChanged,
        // which reads them.
        this.iconResId2 = iconResId;
        this.titleResId2 = titleResId;
        setContentView(contentViewId);
        initViews();
        bindSettingItems(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Rows are looked up by each field's view id, and fields whose row is absent from the layout
     * are skipped, so a layout can hold any subset of fields.
     */
    public static void bindSettingItems(Activity activity) {
        ThemeMode theme = CallState.getThemeMode();
        for (InfoField field : InfoField.values()) {
            View row = activity.findViewById(field.getViewId());
            if (row == null) {
                continue;
            }
            ((TextView) row.findViewById(IdRes.setting_title)).setText(field.getTitleRes());
            TextView value = row.findViewById(IdRes.setting_summary);
            // A non-null summary equal to 436437 is neither set nor hidden, so the row keeps
            // whatever summary text the layout gives it; a null summary hides the view.
            if (field.getSummaryRes() != null && !field.getSummaryRes().equals(436437)) {
                value.setText(field.getSummaryRes());
            } else if (field.getSummaryRes() == null) {
                value.setVisibility(View.GONE);
            }
            // With a theme other than LIGHT or DARK the tint stays -1, which as an ARGB color is
            // opaque white.
            int iconColor = -1;
            if (ThemeMode.LIGHT.equals(theme)) {
                iconColor = CallState.getDefaultScheme().getColor();
            } else if (ThemeMode.DARK.equals(theme)) {
                iconColor = ContextCompat.getColor(activity, ColorRes.setting_icon_dark);
            }
            if (field.getIconRes() != null) {
                ImageView iconView = (ImageView) row.findViewById(IdRes.setting_icon);
                int iconRes = field.getIconRes();
                Drawable wrapped = ResourcesCompat.getDrawable(activity.getResources(), iconRes, null);
                // Mutating first gives this drawable its own state, so the color filter does not
                // spread to other drawables loaded from the same resource.
                wrapped.mutate();
                wrapped.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                iconView.setImageDrawable(wrapped);
            }
        }
    }

    public static void showToast(int messageResId) {
        AppUtils.showSuccessToast(messageResId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A failure to apply the accent color is logged and does not stop the activity from
        // finishing creation.
        try {
            AppUtils.applyColor(ColorRes.accent);
        } catch (Exception e) {
            log.error(StringDecoder.decode(-430364578211833L), e);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

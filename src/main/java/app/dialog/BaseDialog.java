package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.call2.CallState;
import app.sms2.AppUtils;
import promo.Action;
import theme.ThemeMode;

import org.renvotra.antinuisance.activity.BaseActivity;

/**
 * Base of the app's dialogs: a title-less window with a transparent background whose content is
 * one layout. Subclasses look their views up in bindViews, which runs right after the layout is
 * set, and take the theme from themeMode, read once at construction.
 */
public abstract class BaseDialog extends Dialog {
    static Logger logger = LoggerFactory.getLogger(BaseDialog.class);

    ThemeMode themeMode = CallState.getThemeMode();

    public BaseDialog(Context context) {
        super(context);
    }

    protected abstract void bindViews();

    /**
     * Sets the layout, binds the views and applies the app typeface to the whole content.
     */
    protected void setContentLayout(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews();
        if (CallState.getTypeface() != null) {
            BaseActivity.applyTypeface((ViewGroup) getWindow().getDecorView(), CallState.getTypeface());
        }
    }

    /**
     * Runs the action; a failure, such as a ValidationException from the input checks, becomes an
     * error toast and leaves the dialog open.
     */
    protected void show(Action action) {
        AppUtils.runSafely(action);
    }

    protected void showMessage(int messageId) {
        AppUtils.showSuccessToast(messageId);
    }
}

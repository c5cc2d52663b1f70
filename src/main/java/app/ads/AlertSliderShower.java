/*
 * Adds a bar along the bottom of an activity's content frame that shows an alert message and a
 * close button, and can slide the bar up into view. It runs only if the activity is not finishing
 * and its content view is a FrameLayout. It adds nothing if a child carrying the slider tag is
 * already there. The theme picks the text, background and pressed colours. The bar is recorded in
 * AlertRegistry through a weak reference, and taps go to DismissClickListener or, when the alert
 * has an action URL, to ButtonClickListener.
 */
package app.ads;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.Alert;
import app.prefs.MainThread;
import app.prefs.PlatformSupport;
import app.prefs.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class AlertSliderShower implements Runnable {
    public final Alert options;
    public final Activity activity;
    public final boolean animate;

    public AlertSliderShower(Activity activity2, Alert appAlertOptions, boolean animateShow) {
        activity = activity2;
        options = appAlertOptions;
        animate = animateShow;
    }

    @Override
    public final void run() {
        // A finishing activity gets no slider.
        if (activity.isFinishing()) return;
        Activity activity2 = activity;
        Alert appAlertOptions = options;
        boolean animateShow = animate;
        int backgroundColor = 0;
        int textColor = 0;
        int pressedBackgroundColor = 0;
        Handler handler = MainThread.mainHandler;
        int i = 0;
        View contentView = activity2.findViewById(android.R.id.content);
        FrameLayout parent = null;
        // Any container other than a FrameLayout is left alone and nothing is shown.
        if (contentView instanceof FrameLayout) {
            parent = (FrameLayout) contentView;
        }
        if (parent != null) {
            // The loop checks every child first, and the build code runs only once i passes the
            // last child, so any existing slider stops it.
            while (true) {
                if (i >= parent.getChildCount()) {
                    int theme = appAlertOptions.getTheme();
                    // Theme 0 gives white text on 0xCC000000 (80% black) with 0xCC444444 when
                    // pressed. Theme 1 gives black text on 0xCCFFFFFF with 0xCCBBBBBB when
                    // pressed. Any other theme keeps every colour at 0, which is fully
                    // transparent.
                    if (theme != 0) {
                        if (theme != 1) {
                            textColor = 0;
                        } else {
                            textColor = -16777216;
                            backgroundColor = -855638017;
                            pressedBackgroundColor = -860111941;
                        }
                    } else {
                        textColor = -1;
                        backgroundColor = -872415232;
                        pressedBackgroundColor = -867941308;
                    }
                    // 50 dp is both the bar's minimum height and the close button's width, so the
                    // button is square on a single-line bar.
                    int buttonHeight = DisplayUtil.dp(50.0F);
                    TextView textView = new TextView(activity2);
                    textView.setPadding(DisplayUtil.dp(16.0F), DisplayUtil.dp(4.0F), DisplayUtil.dp(16.0F), DisplayUtil.dp(4.0F));
                    textView.setText(appAlertOptions.getMessage());
                    textView.setTextColor(textColor);
                    TextView closeButton = new TextView(activity2);
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the × glyph is 28 dp tall.
                    closeButton.setTextSize(1, 28.0F);
                    closeButton.setTextColor(textColor);
                    PlatformSupport platform = PlatformSupport.getInstance();
                    StateListDrawable drawable = new StateListDrawable();
                    drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedBackgroundColor));
                    // The empty state set matches every state, so it must come after the pressed
                    // state; the close button stays transparent until pressed.
                    drawable.addState(new int[0], new ColorDrawable(0));
                    platform.applyBackground(closeButton, drawable);
                    // 17 is Gravity.CENTER.
                    closeButton.setGravity(17);
                    closeButton.setText("\u00d7");
                    closeButton.setOnClickListener(new DismissClickListener(appAlertOptions));
                    LinearLayout sliderLayout = new LinearLayout(activity2);
                    // This tag is what the scan above looks for to prevent a second slider.
                    sliderLayout.setTag("appbrain.internal.AppAlertSliderManager");
                    // 0 is horizontal: the message is on the left and the close button on the
                    // right.
                    sliderLayout.setOrientation(0);
                    PlatformSupport platform2 = PlatformSupport.getInstance();
                    StateListDrawable drawable2 = new StateListDrawable();
                    drawable2.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedBackgroundColor));
                    drawable2.addState(new int[0], new ColorDrawable(backgroundColor));
                    platform2.applyBackground(sliderLayout, drawable2);
                    sliderLayout.setBaselineAligned(false);
                    // 16 is Gravity.CENTER_VERTICAL.
                    sliderLayout.setGravity(16);
                    sliderLayout.setMinimumHeight(buttonHeight);
                    // Zero width with weight 1 lets the message take all the width left after the
                    // fixed-width close button.
                    sliderLayout.addView(textView, new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                    sliderLayout.addView(closeButton, new LinearLayout.LayoutParams(buttonHeight,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    // Without an action URL the bar ignores taps and only the close button reacts.
                    if (appAlertOptions.hasActionUrl()) {
                        sliderLayout.setOnClickListener(new ButtonClickListener(activity2, appAlertOptions));
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    parent.addView(sliderLayout, params);
                    // The registry list is created on first use, and weak references let a removed
                    // bar be collected along with its activity.
                    if (AlertRegistry.views == null) {
                        AlertRegistry.views = new ArrayList();
                    }
                    AlertRegistry.views.add(new WeakReference(sliderLayout));
                    if (animateShow) {
                        // Type 1 is RELATIVE_TO_SELF, so the bar moves from one full bar height
                        // below its place up to zero over 200 ms.
                        Animation slideUpAnimation = new TranslateAnimation(1, 0.0F,
                                1, 0.0F, 1, 1.0F, 1, 0.0F);
                        slideUpAnimation.setDuration(200);
                        slideUpAnimation.setAnimationListener(new AnimationStateListener());
                        sliderLayout.startAnimation(slideUpAnimation);
                        return;
                    }
                    return;
                }
                // Only one slider may be shown at a time
                Object tag = parent.getChildAt(i).getTag();
                if (tag != null && tag.equals("appbrain.internal.AppAlertSliderManager")) {
                    return;
                }
                i++;
            }
        }
    }
}

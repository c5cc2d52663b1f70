/*
 * init builds the thumb and both side icons in code and installs a touch listener that drags the
 * thumb horizontally under the finger. Reaching either edge during a move, or releasing within the
 * outer tenth of the width, calls accept or reject; otherwise animateBack returns the thumb to the
 * centre. accept and reject share the answered flag, so only the first of them tints the thumb and
 * runs its callback. startHintAnimation loops the icons outward, and the attach and detach hooks
 * restart and cancel that loop. Both callbacks must be set before a swipe completes, as they are
 * run without a null check.
 */
package customview;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;

import app.call2.CallState;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import theme.ThemeMode;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

/**
 * Swipe control with a centred thumb and an icon on each side. Dragging the thumb to the right
 * edge accepts and to the left edge rejects. Both are swapped when AppUtils.isRtlLayout() is
 * true.
 */
public class AnswerCallSwipeButton extends RelativeLayout {

    ImageView rightIcon, leftIcon;
    RelativeLayout swipeThumb;
    ImageView thumbIcon;
    /**
     * Set by the first ACTION_MOVE and cleared on ACTION_UP; while it is set, moves outside the
     * thumb still reach the switch.
     */
    boolean dragging;
    /**
     * Nothing in this class clears it, so at most one of onAccept and onReject runs per instance.
     */
    boolean answered;

    ThemeMode theme;
    Context context;

    Runnable onAccept, onReject;

    /**
     * Set by startHintAnimation and read by the attach and detach hooks.
     */
    AnimatorSet hintAnimation;

    public AnswerCallSwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The accept tint is applied before the callback runs, so it is already in place when the
     * callback executes.
     */
    private void accept(){

        if(answered)return;

        tintBackground(ColorRes.ACCEPT_COLOR);
        answered = true;
        onAccept.run();

    }

    /**
     * color arrives as a color resource id and is resolved to a color int here. The thumb
     * background must be a StateListDrawable whose children 0 and 1 are GradientDrawable, or the
     * casts throw ClassCastException.
     */
    private void tintBackground(int color){
        color = androidx.core.content.ContextCompat.getColor(context, color);

        GradientDrawable trackPressed = (GradientDrawable)AppUtils.getStateChild((StateListDrawable) swipeThumb.getBackground(), 0);
        trackPressed.setColor(color);
        GradientDrawable track = (GradientDrawable)AppUtils.getStateChild((StateListDrawable) swipeThumb.getBackground(), 1);
        track.setColor(color);
    }


    private void init(Context context){

        this.context = context;

        theme = CallState.getThemeMode();

        swipeThumb = new RelativeLayout(context);
        swipeThumb.setBackgroundResource(DrawableRes.SWIPE_BACKGROUND);

        // swipeThumb must already hold its background, because tintBackground reads and casts it.
        tintBackground(ColorRes.SWIPE_TRACK_COLOR);

        int thumbSize = context.getResources().getDimensionPixelOffset(DimenRes.THUMB_SIZE);

        thumbIcon = new ImageView(context);

        Drawable thumb = androidx.core.content.ContextCompat.getDrawable(context, DrawableRes.THUMB_ICON);
        thumb.setColorFilter(context.getResources().getColor(ColorRes.ICON_TINT), PorterDuff.Mode.SRC_ATOP);
        thumbIcon.setImageDrawable(thumb);

        RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
        paramsIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
        swipeThumb.addView(thumbIcon, paramsIcon);

        int buttonHeight = context.getResources().getDimensionPixelOffset(DimenRes.BUTTON_SIZE);

        // The thumb is a square of BUTTON_SIZE pixels; CENTER_IN_PARENT below makes it start in
        // the middle of this layout.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(buttonHeight, buttonHeight);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(swipeThumb, params);

        int iconSize = context.getResources().getDimensionPixelOffset(DimenRes.ICON_SIZE);

        rightIcon = new ImageView(context);

        Drawable right = androidx.core.content.ContextCompat.getDrawable(context, DrawableRes.RIGHT_ICON);

        // In RTL layouts the colors swap, so each icon matches the action its edge triggers.
        if(!AppUtils.isRtlLayout())
            right.setColorFilter(context.getResources().getColor(ColorRes.ACCEPT_COLOR), PorterDuff.Mode.SRC_ATOP);
        else
            right.setColorFilter(context.getResources().getColor(ColorRes.REJECT_COLOR), PorterDuff.Mode.SRC_ATOP);

        rightIcon.setImageDrawable(right);

        RelativeLayout.LayoutParams rightIconParams =
                new RelativeLayout.LayoutParams(iconSize, iconSize);

        rightIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(rightIcon, rightIconParams);

        leftIcon = new ImageView(context);
        Drawable left = androidx.core.content.ContextCompat.getDrawable(context, DrawableRes.LEFT_ICON);
        if(!AppUtils.isRtlLayout())
            left.setColorFilter(context.getResources().getColor(ColorRes.REJECT_COLOR), PorterDuff.Mode.SRC_ATOP);
        else
            left.setColorFilter(context.getResources().getColor(ColorRes.ACCEPT_COLOR), PorterDuff.Mode.SRC_ATOP);

        leftIcon.setImageDrawable(left);
        RelativeLayout.LayoutParams leftIconParams =
                new RelativeLayout.LayoutParams(iconSize, iconSize);

        leftIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(leftIcon, leftIconParams);


        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches outside the thumb are swallowed unless a drag is already in progress.
                if(event.getX() < swipeThumb.getX() || event.getX() > (swipeThumb.getX() + swipeThumb.getWidth())){
                    // Returning true consumes the event with no effect; since dragging is false on
                    // a fresh touch, an ACTION_DOWN outside the thumb never reaches the switch.
                    if(!dragging)
                        return true;
                }

                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        dragging = true;
                        // Centres the thumb on the finger; the checks below then clamp it at
                        // either edge.
                        if(event.getX() - (swipeThumb.getWidth() / 2) > 0 || event.getX() + (swipeThumb.getWidth() / 2) < getWidth())
                            swipeThumb.setX(event.getX() - (swipeThumb.getWidth() / 2));
                        // Example: with width 600 and thumb 120, a finger at 550 gives 610 > 600,
                        // so the thumb snaps to 480 and, in LTR, accept runs.
                        if(event.getX() + (swipeThumb.getWidth() / 2) > getWidth()){
                            swipeThumb.setX(getWidth()-swipeThumb.getWidth());

                            if(!AppUtils.isRtlLayout()) accept();
                            else reject();

                        }
                        // A finger closer than half a thumb width to the left edge, under 60 in
                        // the example above, snaps the thumb to 0 and, in LTR, runs reject.
                        if(event.getX() < swipeThumb.getWidth() / 2){

                            swipeThumb.setX(0);

                            if(!AppUtils.isRtlLayout()) reject();
                            else accept();

                        }
                        return true;


                    case MotionEvent.ACTION_DOWN:

                        // Icons stay hidden while the thumb is dragged; only the end of
                        // animateBack makes them visible again.
                        rightIcon.setVisibility(INVISIBLE);
                        leftIcon.setVisibility(INVISIBLE);

                        return true;

                    case MotionEvent.ACTION_UP:

                        // Example: width 600 makes the thresholds 540 and 60. A thumb at 430 with
                        // width 120 ends at 550, past 540, so LTR accepts; a thumb at 240 falls
                        // between them and animates back.
                        if(swipeThumb.getX() + swipeThumb.getWidth() > getWidth() * 0.9){
                            if(!AppUtils.isRtlLayout()) accept();
                            else reject();
                        }
                        else if(swipeThumb.getX() < getWidth() * 0.1) {
                            if(!AppUtils.isRtlLayout()) reject();
                            else accept();
                        }
                        else animateBack();

                        dragging = false;
                        return true;

                }
                // Other actions, such as ACTION_CANCEL, return false and leave dragging and the
                // thumb position unchanged.
                return false;

            }
        });

    }

    /**
     * Animates the thumb from its current X to the centred X over 250 ms, computed with integer
     * division: width 600 and thumb 120 give 240. Both icons reappear only when the animation
     * ends.
     */
    private void animateBack() {

        ValueAnimator swipeBack = ValueAnimator.ofFloat(swipeThumb.getX(), getWidth() / 2 - swipeThumb.getWidth() / 2);
        swipeBack.setInterpolator(new AccelerateDecelerateInterpolator());

        swipeBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) swipeBack.getAnimatedValue();
                swipeThumb.setX(x);
            }
        });

        swipeBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                rightIcon.setVisibility(VISIBLE);
                leftIcon.setVisibility(VISIBLE);

            }
        });

        swipeBack.setDuration(250);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(swipeBack);
        set.start();

    }

    /**
     * Same guard as accept; besides the reject tint, it swaps the thumb icon to REJECT_ICON with
     * the ICON_TINT filter.
     */
    private void reject(){

        if(answered)return;

        tintBackground(ColorRes.REJECT_COLOR);
        Drawable thumb = androidx.core.content.ContextCompat.getDrawable(context, DrawableRes.REJECT_ICON);
        thumb.setColorFilter(context.getResources().getColor(ColorRes.ICON_TINT), PorterDuff.Mode.SRC_ATOP);
        thumbIcon.setImageDrawable(thumb);

        answered = true;
        onReject.run();

    }


    public void setOnAcceptListener(Runnable onAccept){
        this.onAccept = onAccept;
    }

    public void setOnRejectListener(Runnable onReject){
        this.onReject = onReject;
    }

    /**
     * Reads the current widths, which are 0 before layout, so it needs to run after the view has
     * been measured. Example: width 600, thumb 120 and icons 48 move the right icon from 360 to
     * 552 and the left icon from 192 to 0, each over 900 ms, repeating without end.
     */
    public void startHintAnimation(){

        ValueAnimator swipeThumbRight = ValueAnimator.ofFloat(getWidth() / 2 + swipeThumb.getWidth() / 2, getWidth() - rightIcon.getWidth());
        swipeThumbRight.setInterpolator(new AccelerateDecelerateInterpolator());

        swipeThumbRight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) swipeThumbRight.getAnimatedValue();
                rightIcon.setX(x);
            }
        });

        swipeThumbRight.setDuration(900);
        swipeThumbRight.setRepeatCount(ValueAnimator.INFINITE);

        ValueAnimator swipeThumbLeft = ValueAnimator.ofFloat(getWidth() / 2 - swipeThumb.getWidth() / 2 - leftIcon.getWidth(), 0);
        swipeThumbLeft.setInterpolator(new AccelerateDecelerateInterpolator());

        swipeThumbLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) swipeThumbLeft.getAnimatedValue();
                leftIcon.setX(x);
            }
        });

        swipeThumbLeft.setDuration(900);
        swipeThumbLeft.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet swipeCallSetAnim = new AnimatorSet();
        swipeCallSetAnim.playTogether(swipeThumbRight, swipeThumbLeft);

        swipeCallSetAnim.start();
        // Stored so the window hooks can restart or cancel it.
        hintAnimation = swipeCallSetAnim;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only a set that is not running; one cancelled on detach reports not started, so
        // it starts again here.
        if(hintAnimation != null && !hintAnimation.isStarted())
            hintAnimation.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(hintAnimation != null)
            hintAnimation.cancel();
        super.onDetachedFromWindow();
    }
}

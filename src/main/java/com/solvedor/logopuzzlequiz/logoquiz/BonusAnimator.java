/*
 * Shows a "+N" label that rises from a button and fades out over two seconds, drawn over a
 * FrameLayout. showBonus places the label layout at the button's position relative to the frame,
 * builds a new slide-and-fade set sized to that offset, sets the text and starts it. The fade
 * animation is made once in the constructor and reused by every set, while the slide and the set
 * are rebuilt on each call. The set's listener shows the layout when it starts, and hides it and
 * resets hints through GameState when it ends.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BonusAnimator {
    private Animation fadeAnimation;
    private TranslateAnimation slideAnimation;
    private AnimationSet animationSet;
    private LinearLayout bonusLayout;
    private TextView bonusText;
    private Activity activity;

    public BonusAnimator(int animationTextID,int layoutID, View parent, Activity activity) {
        this.activity = activity;

        // Fades from fully opaque to transparent, starting slowly and speeding up, so the label
        // stays visible early in the rise.
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());

        bonusText = parent.findViewById(animationTextID);
        bonusLayout= parent.findViewById(layoutID);

        // The scaled size is applied in raw pixels, so TextSizes must return a pixel value.
        bonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.giveHints_animText));
    }

    /**
     * Measures both views on screen and turns the button's top into an offset inside the frame.
     * For example, a frame top at y=200 and a button at (40, 650) give margins of left 40 and top
     * 450, and 450 is returned. The left margin uses the button's screen x, not an x relative to
     * the frame.
     */
    private int positionBonus(Button button, FrameLayout frameLayout) {
        int[] vLoc = new int[2];
        frameLayout.getLocationOnScreen(vLoc);
        int top = vLoc[1];
        button.getLocationOnScreen(vLoc);
        int left=vLoc[0];
        int relativeTop = vLoc[1]-top;


        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams)  bonusLayout.getLayoutParams();
        layoutParams.setMargins(left, relativeTop, 0, 0);
        bonusLayout.requestLayout();
        return relativeTop;
    }

    /**
     * The slide moves from 0 to -dist, so with dist 450 the label rises 450 px, from the button up
     * to the frame's top edge.
     */
    private void buildAnimation( int dist) {
        animationSet = new AnimationSet(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                bonusLayout.setVisibility(View.VISIBLE);
                bonusLayout.bringToFront();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Hiding the layout here keeps it out of the way between bonuses, because it is only
            // shown while an animation runs.
            public void onAnimationEnd(Animation animation) {
                bonusLayout.setVisibility(View.GONE);
                GameState.getInstance().resetHints(activity);
            }
        });

        slideAnimation = new TranslateAnimation(0, 0, 0, -dist);
        slideAnimation.setFillAfter(false);

        animationSet.addAnimation(slideAnimation);
        animationSet.addAnimation(fadeAnimation);

        fadeAnimation.setDuration(2000);
        slideAnimation.setDuration(2000);
    }
    public void showBonus(int bonusAmount, Button button, FrameLayout frameLayout) {
        int dist = positionBonus(button, frameLayout);
        buildAnimation(dist);
        bonusText.setText("+" + bonusAmount);
        bonusLayout.startAnimation(animationSet);
    }
}

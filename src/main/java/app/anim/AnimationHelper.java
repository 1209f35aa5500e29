/*
 * Moves a view from one screen point to another while it spins and shrinks, on a transparent
 * full-window overlay added to the activity's decor view. animateToPosition places the view
 * through addFloatingView, then runs rotation, scale and translation together for
 * ANIMATION_DURATION milliseconds.
 */
package app.anim;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class AnimationHelper {
    /**
     * Read each time an animation is built, so changing it affects only later calls.
     */
    public static int ANIMATION_DURATION = 1000;

    public static View addFloatingView(Context context, ViewGroup parent, View view, int[] location) {
        parent.addView(view);
        // A 90 dp square positioned only by margins, so location is its top-left corner in the
        // parent's pixels.
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AnimationHelper.dpToPx(context, 90), AnimationHelper.dpToPx(context, 90));
        lp.leftMargin = location[0];
        lp.topMargin = location[1];
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);
        return view;
    }

    public static FrameLayout createOverlayLayout(Activity a) {
        ViewGroup rootView = (ViewGroup) a.getWindow().getDecorView();

        FrameLayout animLayout = new FrameLayout(a);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        //可以选择一个透明的颜色，这样就不影响动画效果
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    public static int dpToPx(Context context, float f) {
        final float scale =
                context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 90 dp at density 2.75 gives 247.5 + 0.5
        // = 248 px.
        return (int) (f * scale + 0.5f);
    }

    public static void animateToPosition(
            Context context,
            ViewGroup viewGroup,
            View view,
            int[] startLocation,
            int[] endLocation,
            Animation.AnimationListener listener) {
        // A null context or container makes the call a no-op, and the listener is then never
        // called.
        if (context == null || viewGroup == null) {
            return;
        }

        // Shrinks from 1.5 times to zero around a pivot at 10% of the view's size, so with
        // fill-after the view ends invisible.
        Animation scaleAnimation = new ScaleAnimation(1.5f, 0f,
                1.5f, 0f, Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.1f);
        scaleAnimation.setDuration(ANIMATION_DURATION);
        scaleAnimation.setFillAfter(true);
        addFloatingView(context, viewGroup, view, startLocation);
        // Offsets are relative to the start: start (100, 200) and end (400, 50) give dx = 300, dy
        // = -150.
        int dx = endLocation[0] - startLocation[0];
        int dy = endLocation[1] - startLocation[1];
        TranslateAnimation translateAnimation = new TranslateAnimation(0, dx, 0, dy);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setDuration(ANIMATION_DURATION);
        // Passing true makes the three parts share one interpolator, and fill-after on the set
        // keeps the final moved, rotated, zero-scale state.
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(rotateAnimation);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setAnimationListener(listener);
        view.startAnimation(set);
    }
}

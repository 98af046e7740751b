/*
 * Flips between two views around the vertical axis in two timed halves: the outgoing view turns to
 * 90 degrees, then the incoming one starts at -90 and turns to 0. Both listeners hear each half's
 * start and end, and both must be set before flipCard, which calls them without checks.
 */
package my.card.lib.common;

import android.content.Context;
import android.view.View;

/** Turns a view edge-on, then turns the other view from edge-on back to face the user. */
public class FlipAnimation {
    public interface OnAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    static final int HALF_DURATION = 250;

    final View mViewOut;
    final View mViewIn;
    OnAnimationListener mListener1;
    OnAnimationListener mListener2;

    public FlipAnimation(Context context, View viewOut, View viewIn) {
        mViewOut = viewOut;
        mViewIn = viewIn;
        // A large camera distance keeps the rotated views from being drawn stretched toward the
        // viewer.
        float distance = 8000 * context.getResources().getDisplayMetrics().density;
        viewOut.setCameraDistance(distance);
        viewIn.setCameraDistance(distance);
    }

    /** Hears the first half, which ends with the outgoing view edge-on. */
    public void setOnAnimation1Listener(OnAnimationListener listener) {
        mListener1 = listener;
    }

    /** Hears the second half, which ends with the incoming view facing the user. */
    public void setOnAnimation2Listener(OnAnimationListener listener) {
        mListener2 = listener;
    }

    public void flipCard(int delay) {
        mListener1.onAnimationStart();
        mViewOut.animate().rotationY(90).setStartDelay(delay).setDuration(HALF_DURATION).withEndAction(() -> {
            // Resets the outgoing view so it is flat again the next time it is shown.
            mViewOut.setRotationY(0);
            mListener1.onAnimationEnd();
            mListener2.onAnimationStart();
            mViewIn.setRotationY(-90);
            // Clears any start delay this view's animator kept from a flip in which it was the
            // outgoing view.
            mViewIn.animate().rotationY(0).setStartDelay(0).setDuration(HALF_DURATION)
                    .withEndAction(mListener2::onAnimationEnd);
        });
    }
}

/*
 * Extends EcoGallery with two public flags that callers set directly. isEnabled blocks both
 * intercepting and handling touches, and isStopOnLayoutEvent skips layout passes completely.
 */
package my.card.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import my.card.lib.EcoGallery.EcoGallery;

/** The card gallery; swipes can be locked (isEnabled) and redraws held back (isStopOnLayoutEvent). */
public class MyGallery2 extends EcoGallery {
    // While false, swipes do not move the gallery (the tracing pen has the touches).
    public boolean isEnabled = true;
    // While true, layout passes leave the card as it is (a new card is not drawn).
    public boolean isStopOnLayoutEvent = false;

    public MyGallery2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipping super keeps the children at their old positions and sizes until the flag is
        // cleared and another layout runs.
        if (!isStopOnLayoutEvent) {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When isEnabled is false, the gallery neither takes touches from its children nor scrolls
        // on its own touches.
        return isEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled && super.onTouchEvent(event);
    }
}

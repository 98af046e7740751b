/*
 * Holds only the selected adapter item as its single child, sized to fill the gallery, and turns a
 * horizontal swipe into a step to the next or previous item. Any change of adapter, data or
 * selection only sets mDataChanged and requests a layout. onLayout then gets the selected view
 * from the adapter, replaces the child and posts the base class's selection notice. A touch is
 * intercepted once it drags sideways, so a swipe that starts on a child still reaches
 * onTouchEvent.
 */
package my.card.lib.EcoGallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;

/** A gallery that shows its selected item alone, filling it; a swipe moves one item. */
public class EcoGallery extends EcoGalleryAdapterView<Adapter> {
    public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    Adapter mAdapter;
    final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }
    };
    final int mTouchSlop;
    /**
     * This is 48 dp in pixels. At density 2, for example, the finger must move more than 96 pixels
     * between down and up to change the card.
     */
    final float mSwipeDistance;
    float mDownX;
    boolean mIsSwiping;
    boolean mDataChanged;

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSwipeDistance = 48 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /** A selection made before keeps its place when the new adapter has it. */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // The old adapter's observer is removed, so that adapter's changes no longer trigger a
            // layout here.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        // Clamps the kept selection into the new adapter's range. A kept -1 becomes 0, a saved 7
        // with 5 items becomes 4, and an empty adapter leaves -1, which shows nothing.
        mSelectedPosition = Math.min(Math.max(mSelectedPosition, 0), mAdapter.getCount() - 1);
        onDataChanged();
    }

    /** Selects a position; without an adapter it is kept for the next one. */
    public void setSelection(int position) {
        // With an adapter, positions out of range are ignored, so Next on the last card or a swipe
        // past either end does nothing.
        if (mAdapter != null && (position < 0 || position >= mAdapter.getCount())) {
            return;
        }
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mAdapter != null) {
                onDataChanged();
            }
        }
    }

    // As in AdapterView, the selected item's view is made anew at the next layout.
    void onDataChanged() {
        mDataChanged = true;
        requestLayout();
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is rebuilt only after a change; any other layout just repositions it.
        // convertView is always null, so the adapter builds a fresh view each time.
        if (mDataChanged && mSelectedPosition >= 0) {
            mDataChanged = false;
            removeAllViewsInLayout();
            View child = mAdapter.getView(mSelectedPosition, null, this);
            android.view.ViewGroup.LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, 0, params != null ? params : generateDefaultLayoutParams());
            // The child is measured here because it is added during layout, after onMeasure has
            // already run for this pass.
            child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
            selectionChanged();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    // A horizontal drag is taken from the card's own buttons once it passes the touch slop.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mIsSwiping = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop) {
            // Once this is true, the rest of the gesture goes to onTouchEvent and the child
            // receives a cancel.
            mIsSwiping = true;
        }
        return mIsSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX;
            if (Math.abs(dx) > mSwipeDistance) {
                // A drag to the left (negative dx) moves to the next item and a drag to the right
                // to the previous one; setSelection ignores steps off either end.
                setSelection(mSelectedPosition + (dx < 0 ? 1 : -1));
            }
            mIsSwiping = false;
        }
        return true;
    }
}

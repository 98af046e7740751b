/*
 * Keeps the selected position and reports each new position to the OnItemSelectedListener once,
 * after the current event has been handled.
 */
package my.card.lib.EcoGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/** An adapter view with one selected item, whose listener hears of each new selection. */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {
    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    OnItemSelectedListener mOnItemSelectedListener;
    int mSelectedPosition = -1;
    /**
     * The last position reported. A rebuild at the same position, such as after
     * notifyDataSetChanged, reports nothing again.
     */
    int mNotifiedPosition = -1;

    // As in AdapterView, the listener hears of a selection once, after the event that made it.
    final Runnable mSelectionNotifier = () -> {
        if (mOnItemSelectedListener != null && mSelectedPosition >= 0 && mSelectedPosition != mNotifiedPosition) {
            mNotifiedPosition = mSelectedPosition;
            // The id passed to the listener is the position itself.
            mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition, mSelectedPosition);
        }
    };

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /** The selected position, -1 before anything is selected. */
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public View getSelectedView() {
        // The gallery holds one child, the selected item's view, or no child before the first
        // layout.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    void selectionChanged() {
        // Removing the pending notice first means several changes before it runs produce one call,
        // with the latest position.
        removeCallbacks(mSelectionNotifier);
        post(mSelectionNotifier);
    }
}

/*
 * Records each finger stroke as a Path paired with the Paint that was current when the stroke
 * began, in two parallel lists that onDraw paints in order. The view starts disabled, so touches
 * pass through until a caller enables it. Clear empties both lists and redraws.
 */
package my.card.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** A transparent canvas: while enabled, finger strokes draw on it in the current pen. */
public class MyDrawView extends View {
    /**
     * mPaths and mPaints always have the same length, and index i of one belongs to index i of the
     * other.
     */
    final ArrayList<Path> mPaths = new ArrayList<>();
    final ArrayList<Paint> mPaints = new ArrayList<>();
    final float mDensity;
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // The default pen is 8 dp and red; at density 2 that is 16 px.
        mPaint.setStrokeWidth(8 * mDensity);
        mPaint.setColor(Color.RED);
        setEnabled(false);
    }

    public void Clear() {
        mPaths.clear();
        mPaints.clear();
        invalidate();
    }

    // Strokes already drawn keep the pen they were drawn with.
    public void setPaintColor(int color) {
        // Copying the Paint instead of changing it leaves the Paint stored with earlier strokes
        // untouched.
        mPaint = new Paint(mPaint);
        mPaint.setColor(color);
    }

    /** The pen width in dp. */
    public void setLineStyle(String width) {
        mPaint = new Paint(mPaint);
        // Float.parseFloat throws NumberFormatException on text that is not a number. Example: "4"
        // at density 3 gives 12 px.
        mPaint.setStrokeWidth(Float.parseFloat(width) * mDensity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, returning false lets the touch reach the views underneath.
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(event.getX(), event.getY());
            mPaths.add(path);
            mPaints.add(mPaint);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mPaths.isEmpty()) {
            mPaths.get(mPaths.size() - 1).lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Consuming the DOWN is what makes the MOVE events that follow it arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mPaths.size(); i++) {
            canvas.drawPath(mPaths.get(i), mPaints.get(i));
        }
    }
}

/*
 * Subclass that only passes the context and XML attributes to the library's auto-fitting TextView.
 */
package my.card.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The card's text view, fitted to its width by the served AutofitTextView. */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {
    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Subclass of the library card screen whose adapter only forwards the context; it adds no behavior
 * of its own.
 */
package my.card.lib.lite;

import android.content.Context;

/** The card screen of the free apps. */
public class Card extends my.card.lib.activity.Card {
    public class myViewAdapter extends ViewAdapter {
        public myViewAdapter(Context context) {
            super(context);
        }
    }
}

/*
 * The buttons are children inflated from XML. Each setter finds one by id and either shows it or
 * sets it GONE, so a hidden entry takes no space. The children must already exist: otherwise
 * findViewById returns null and the call throws.
 */
package my.card.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import abc.kids.edu.R;

/** The card screen's menu in the title bar: two language entries and the collection entry. */
public class CardMenu extends LinearLayout {
    public CardMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLang1Enabled(boolean enabled) {
        findViewById(R.id.btnMenuLang1).setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setLang2Enabled(boolean enabled) {
        findViewById(R.id.btnMenuLang2).setVisibility(enabled ? VISIBLE : GONE);
    }

    /** Shows or hides the collection entry. */
    public void setLangEnabled(boolean enabled) {
        findViewById(R.id.btnMenuCollection).setVisibility(enabled ? VISIBLE : GONE);
    }
}

/*
 * Reads two boolean resources once, at construction. The public fields stay writable afterwards,
 * and the getters return whatever the fields hold at the time, so a later assignment, like the
 * ones in the promotion test, takes effect at once.
 */
package my.card.lib.common;

import android.content.Context;

import abc.kids.edu.R;

/** The promotion settings: whether the gift cards of the maker's other apps are shown. */
public class PromoteMgr {
    // Whether a revealed gift card offers the drawing pen; the card screen sets it.
    public boolean isSupportDrawPen = false;
    public boolean PureVersion;
    public boolean ShowHomePagePromoteCards;

    public PromoteMgr(Context context) {
        PureVersion = context.getResources().getBoolean(R.bool.PureVersion);
        ShowHomePagePromoteCards = context.getResources().getBoolean(R.bool.ShowHomePagePromoteCards);
    }

    public boolean isPureVer() {
        return PureVersion;
    }

    public boolean isShowHomePagePromoteCards() {
        return ShowHomePagePromoteCards;
    }
}

/*
 * Maps gallery positions past the category's own cards to entries of the promotion string arrays,
 * and keeps one flag per promoted app in private preferences to record whether its gift card has
 * been opened. Position p reads index p minus the total card count, so with 26 cards, position 26
 * reads the first entry of each array.
 */
package my.card.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import abc.kids.edu.R;

/** The gift cards that follow a category's own cards, one for each promoted app. */
public class PromoteCard {
    static final String PREF_HASSHOW = "HasShowPromoteCard_";

    final Activity mActivity;
    final GlobalVariable gv;
    // Whether the c02 card shows its cut picture.
    public boolean c02_isCut = false;

    public PromoteCard(Activity activity) {
        mActivity = activity;
        gv = (GlobalVariable) activity.getApplication();
    }

    /** The item of a promotion array for a card position, or "" when no gift card is there. */
    String GetPromoteItem(int arrayResId, int pos) {
        String[] items = mActivity.getResources().getStringArray(arrayResId);
        int idx = pos - gv.objAppData.getTotalCardsCount(null);
        // Positions before the gift cards give a negative index, and positions beyond the array
        // give an index past its end; both return "" rather than throwing.
        return idx >= 0 && idx < items.length ? items[idx] : "";
    }

    public String GetPromoteAppID(int pos) {
        return GetPromoteItem(R.array.PromoteAppIDs, pos);
    }

    public String GetPromoteAppName(int pos) {
        return GetPromoteItem(R.array.PromoteAppNames, pos);
    }

    public String GetPromoteAppPkgName(int pos) {
        return GetPromoteItem(R.array.PromoteAppPkgs, pos);
    }

    SharedPreferences getPrefs() {
        // The opened flags live in their own preferences file, keyed by PREF_HASSHOW plus the app
        // id, for example HasShowPromoteCard_c01.
        return mActivity.getSharedPreferences("PromoteCard", Context.MODE_PRIVATE);
    }

    public boolean GetData_HasShowPromoteCard(String promoteAppId) {
        return getPrefs().getBoolean(PREF_HASSHOW + promoteAppId, false);
    }

    public void SaveData_HasShowPromoteCard(String promoteAppId, boolean hasShow) {
        // commit() writes synchronously, so a read straight afterwards sees the new value.
        getPrefs().edit().putBoolean(PREF_HASSHOW + promoteAppId, hasShow).commit();
    }

    /** The wrapped present that stands for a gift card until it is opened. */
    public View GetPresentView(String promoteAppId) {
        // A new view is built on every call, and every gift card shows the same present drawable.
        ImageView iv = new ImageView(mActivity);
        iv.setImageResource(R.drawable.present);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return iv;
    }
}

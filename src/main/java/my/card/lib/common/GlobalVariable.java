/*
 * Sets up the shared state once, when the app process starts: the category id, its card array and
 * the helper objects that activities reach through getApplication().
 */
package my.card.lib.common;

import android.app.Application;

/** The app-wide state, held by the application object (the manifest names it). */
public class GlobalVariable extends Application {
    public String CateID;
    public int Cards_Data_Array_ResId;
    // Cards added after the category's own cards; this app has none.
    public int AdditionCardsCount = 0;
    /**
     * card_mode is the suffix of the saved card index key in AppData.
     */
    public final CardViewModel vm_card = new CardViewModel();
    public AppData objAppData;
    public PromoteMgr objPromoMgr;
    public SoundManager mSoundManager;
    public MyFGA myFGA;

    public static class CardViewModel {
        public int card_mode = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The launcher card screen shows the category named by R.string.cid.
        CateID = getString(abc.kids.edu.R.string.cid);
        // This is 0 when no array named cards_data_ followed by the id exists.
        Cards_Data_Array_ResId = getResources().getIdentifier("cards_data_" + CateID, "array", getPackageName());
        // Created after CateID and the array id are set, since getTotalCardsCount and the card
        // screen read them through gv.
        objAppData = new AppData(this);
        objPromoMgr = new PromoteMgr(this);
        mSoundManager = new SoundManager(this);
        myFGA = new MyFGA(this);
    }
}

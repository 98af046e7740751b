/*
 * Reads card names and texts from |-separated string-array entries and builds the asset paths for
 * a card's picture and voice. It keeps the current card for each mode and the solved puzzles in
 * shared preferences. Its string and bool resources are read through the GlobalVariable it is
 * given.
 */
package my.card.lib.common;

import android.content.Context;
import android.graphics.Bitmap;

import abc.kids.edu.R;

/** Card data and asset paths. A card is one string-array item: name|text1|text2... */
public class AppData {
    static final String PREF_CURRCARDIDX = "CurrCardIdx";

    final GlobalVariable gv;
    // The image folder of a category's cards ("cards_a"; a cut c02 card uses "cards_b").
    public String CardImagePath = "cards_a";
    public boolean TestMode;

    public AppData(GlobalVariable gv) {
        this.gv = gv;
        TestMode = gv.getResources().getBoolean(R.bool.TestMode);
    }

    public boolean isTestMode() {
        return TestMode;
    }

    public String getFirstLangPath() {
        return gv.getString(R.string.FirstLangPath);
    }

    public String getSecLangPath() {
        return gv.getString(R.string.SecLangPath);
    }

    public String getSpeechFilePath(String cateId, String langPath, String cardName) {
        // For example, category c01, language folder en and card apple give c01/en/apple.wav.
        return cateId + "/" + langPath + "/" + cardName + ".wav";
    }

    static String getField(String[] aryCards, int idx, int field) {
        String[] fields = aryCards[idx].split("\\|");
        // A missing field gives an empty string instead of an exception; for example, an entry
        // Apple|A asked for field 2 returns an empty string.
        return field < fields.length ? fields[field] : "";
    }

    public String getCardName(String[] aryCards, int idx, boolean bLowerCase) {
        String name = getField(aryCards, idx, 0);
        // Lower case uses the device's default locale.
        return bLowerCase ? name.toLowerCase() : name;
    }

    public String getCardText1(String[] aryCards, int idx) {
        return getField(aryCards, idx, 1);
    }

    public String getCardText2(String[] aryCards, int idx) {
        return getField(aryCards, idx, 2);
    }

    public Bitmap getCardBitmap(String cateId, String imagePath, String cardName) {
        return MyTools.getBitmapFromAsset(gv, cateId + "/" + imagePath + "/" + cardName + ".png");
    }

    /** The number of cards in aryCards, or in the current category's data when it is null. */
    public int getTotalCardsCount(String[] aryCards) {
        if (aryCards == null) {
            // A null array falls back to the current category's array, whose id GlobalVariable
            // looked up.
            aryCards = gv.getResources().getStringArray(gv.Cards_Data_Array_ResId);
        }
        return aryCards.length;
    }

    public void SaveCurrCardIdx(int cardMode, int idx) {
        // The key is CurrCardIdx followed by the mode, such as CurrCardIdx0, and commit writes it
        // synchronously before returning.
        gv.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit()
                .putInt(PREF_CURRCARDIDX + cardMode, idx).commit();
    }

    public int GetCurrCardIdx(int cardMode) {
        // Returns 0, the first card, when nothing was saved for that mode.
        return gv.getSharedPreferences("AppData", Context.MODE_PRIVATE)
                .getInt(PREF_CURRCARDIDX + cardMode, 0);
    }

    /** Records that the puzzle of a card has been solved. */
    public void SavePuzzleFinished(String cateId, int idx) {
        // One boolean per card, keyed by category and position (for example c01_3). The code shown
        // only ever sets it to true.
        gv.getSharedPreferences("Puzzle", Context.MODE_PRIVATE).edit().putBoolean(cateId + "_" + idx, true).commit();
    }

    public boolean IsPuzzleFinished(String cateId, int idx) {
        return gv.getSharedPreferences("Puzzle", Context.MODE_PRIVATE).getBoolean(cateId + "_" + idx, false);
    }
}

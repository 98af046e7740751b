/*
 * Reads the letter cards from the cards_data_s02 string array and builds the asset paths for a
 * card's voice, word picture and letter picture. The static fields hold the card screen's choices
 * and decide which word and which picture the getters return. Every getter splits the resource
 * string again on each call, so nothing is cached between calls.
 */
package abc.kids.edu;

import android.content.Context;

import java.util.Locale;

/**
 * The letter cards' data and asset paths, and the card screen's state for this run. A card of
 * R.array.cards_data_s02 is key|word|word|word; a word is its text in en,tw,cn,ja,ko,es,de.
 */
public class AppManager {
    // The word chosen on the card (0, 1 or 2).
    public static int curCardWordImgIdx = 0;
    // The line button: line A (true) or B pictures.
    public static boolean isClickBtnAB = false;
    // The case button: lower case (true) or upper case.
    public static boolean isClickBtnBS = false;
    public static boolean hasShowClickHint = false;

    /** The columns of a word, in the order of the data. */
    public enum DataAryPosDef { EnWord, TwWord, CnWord, JaWord, KoWord, EsWord, DeWord }

    static String[] getCardFields(Context context, int pos) {
        // split takes a regular expression, so the bar is escaped; an unescaped "|" would split
        // between every character.
        return context.getResources().getStringArray(R.array.cards_data_s02)[pos].split("\\|");
    }

    public static String getCardId(Context context, int pos) {
        return getCardFields(context, pos)[0];
    }

    public static String getCardCountryWord(Context context, int pos, DataAryPosDef wordPos) {
        // Field 0 is the key, so the words start at field 1. For example, curCardWordImgIdx 1 with
        // JaWord takes field 2, splits it on commas and returns entry 3.
        return getCardFields(context, pos)[1 + curCardWordImgIdx].split(",")[wordPos.ordinal()];
    }

    /** The chosen word in English, in upper case when bUpperCase. */
    public static String getCardWordText(Context context, int pos, boolean bUpperCase) {
        String word = getCardCountryWord(context, pos, DataAryPosDef.EnWord);
        // Locale.ENGLISH keeps the casing the same on every device locale, so "i" becomes "I" even
        // under a Turkish locale.
        return bUpperCase ? word.toUpperCase(Locale.ENGLISH) : word;
    }

    public static String getCardSpeechPath(Context context, String cateId, int pos) {
        return cateId + "/voice/" + getCardId(context, pos) + ".wav";
    }

    public static String getCardWordSpeechPath(Context context, String cateId, String word) {
        return cateId + "/voice2/" + word.toLowerCase(Locale.ENGLISH) + ".wav";
    }

    public static String getCardWordImagePath(Context context, String cateId, String word) {
        return cateId + "/words/" + word.toLowerCase(Locale.ENGLISH) + ".png";
    }

    /** The letter's picture for the line (A/B) and case buttons. */
    public static String getCardImagePath(Context context, String cateId, String cardKey) {
        // For example, isClickBtnAB true, isClickBtnBS false, cateId c and key k give
        // c/cards_a/k_up.png.
        return cateId + "/cards_" + (isClickBtnAB ? "a" : "b") + "/" + cardKey + (isClickBtnBS ? "_low" : "_up") + ".png";
    }
}

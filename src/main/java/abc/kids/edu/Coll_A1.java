/*
 * Builds a scrolling column for the category passed in the CateID extra. For each entry of that
 * category's card array it shows the card's picture from the cards_a folder and, under it, the
 * card's first text. The whole view tree is built in code, with no layout resource.
 */
package abc.kids.edu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import my.card.lib.common.AppData;
import my.card.lib.common.GlobalVariable;

/** The collection: the cards of the category in the "CateID" extra, a picture and a name each. */
public class Coll_A1 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppData appData = ((GlobalVariable) getApplication()).objAppData;
        String cateId = getIntent().getStringExtra("CateID");
        // The array is found by name, cards_data_ followed by the category id, so an array with
        // that name must exist in the resources.
        String[] aryCards = getResources().getStringArray(
                getResources().getIdentifier("cards_data_" + cateId, "array", getPackageName()));
        // Half the screen width is used as both width and height, so every picture gets a square
        // box.
        int size = getResources().getDisplayMetrics().widthPixels / 2;

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < aryCards.length; i++) {
            String name = appData.getCardName(aryCards, i, false);
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(appData.getCardBitmap(cateId, "cards_a", name));
            list.addView(iv, size, size);
            TextView tv = new TextView(this);
            tv.setText(appData.getCardText1(aryCards, i));
            tv.setTextSize(24);
            list.addView(tv);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}

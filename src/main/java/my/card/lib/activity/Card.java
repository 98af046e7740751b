/*
 * Runs the card screen. Init inflates the layout, finds the bar views, creates the two media
 * players and restores the saved card into the gallery; ProcEvent then wires the listeners, so it
 * needs the views Init found. Card content comes from aryCardsData through gv.objAppData, and the
 * hook methods such as GetCardImage and GetSpeech1FilePath are where a subclass changes it.
 * Selecting another card stops the voices and turns the pen off. onPause saves the selected
 * position for each card mode, and RestoreData reads it back on the next start.
 */
package my.card.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

import abc.kids.edu.R;
import my.card.lib.EcoGallery.EcoGalleryAdapterView;
import my.card.lib.common.GlobalVariable;
import my.card.lib.common.MyTools;
import my.card.lib.ui.CardMenu;
import my.card.lib.ui.MyDrawView;
import my.card.lib.ui.MyGallery2;

/**
 * The card screen: a gallery of one category's cards with the title bar, the function bar (prev,
 * voices, puzzle, pen, palette, next) and two drawing views over the card. Subclasses build the
 * cards' views and fill the hooks; the base calls Init, then ProcEvent.
 */
public class Card extends Activity {
    /**
     * The colours the palette button cycles through, starting with red.
     */
    static final int[] PEN_COLORS = {Color.RED, Color.BLUE, 0xFF388E3C, 0xFFFFA000, Color.BLACK};

    public GlobalVariable gv;
    // The device language as en, tw, cn, ja, ko, es, de (or another language code).
    public String LangCode;
    public String[] aryCardsData;
    // Whether a paid version of the app exists.
    public boolean HasProVersion = true;

    public MyGallery2 g;
    public TextView tvTitleCardNo;
    public ImageView ivBackToStart;
    public CardMenu myCardMenu;
    public MyDrawView myDrawView;   // the drawing pen
    public MyDrawView myDrawView2;  // the tracing pen
    public ImageButton ibtnPrev, ibtnNext, ibtnCardSpeech1, ibtnCardSpeech2, ibtnPuzzle, ibtnPen, ibtnPalette;
    public MediaPlayer mpSpeech1, mpSpeech2;

    public boolean isOnPause = false;
    public boolean isMyDrawEnabled = false;
    public boolean isClickPuzzle = false;
    public boolean isCardRender = false;
    /**
     * Index into PEN_COLORS of the current drawing colour.
     */
    int PenColorIdx = 0;

    /**
     * Once the gallery has an adapter, its setSelection ignores steps past either end, so no
     * bounds check is needed here.
     */
    public View.OnClickListener NextBtnClick = v -> g.setSelection(g.getSelectedItemPosition() + 1);
    public View.OnClickListener PrevBtnClick = v -> g.setSelection(g.getSelectedItemPosition() - 1);
    public View.OnClickListener Speech1BtnClick = v ->
            PlaySpeech(mpSpeech1, GetSpeech1FilePath(g.getSelectedItemPosition()), R.id.tvCardText1, 1);
    public View.OnClickListener Speech2BtnClick = v ->
            PlaySpeech(mpSpeech2, GetSpeech2FilePath(g.getSelectedItemPosition()), R.id.tvCardText2, 2);
    /**
     * Tapping a card's first text, or its picture (see getView), does the same as the first voice
     * button.
     */
    public View.OnClickListener CardText1Click = v -> this.Speech1BtnClick.onClick(v);
    public View.OnClickListener CardText2Click = v -> this.Speech2BtnClick.onClick(v);
    public View.OnClickListener PuzzleBtnClick = v -> {
        // Only a position inside the card range opens the puzzle; -1, before any selection, fails
        // the check.
        if (CheckPuzzleRunOrNot(g.getSelectedItemPosition())) {
            StartActivityForResult_Puzzle(new Intent(), new Bundle(), 1);
        }
    };
    public View.OnClickListener PenBtnClick = v -> {
        // The pen's on/off state is kept in myDrawView itself, and every toggle clears what was
        // drawn.
        boolean enabled = !myDrawView.isEnabled();
        myDrawView.setEnabled(enabled);
        myDrawView.Clear();
        ibtnPalette.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        // Rebuilds the card view, and getView sets the pen button again. The selection does not
        // change, so the gallery listener is not called and the pen stays on.
        UpdateCard();
    };
    public View.OnClickListener PaletteBtnClick = v -> {
        // Wraps round: from index 4 (black), the next tap gives 0 (red).
        PenColorIdx = (PenColorIdx + 1) % PEN_COLORS.length;
        myDrawView.setPaintColor(PEN_COLORS[PenColorIdx]);
        // The palette button is tinted with the colour the pen now uses.
        ibtnPalette.setColorFilter(PEN_COLORS[PenColorIdx]);
    };
    // Another card: the voices stop and the drawing pen turns off.
    public EcoGalleryAdapterView.OnItemSelectedListener GallerySelected_Ad = new EcoGalleryAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
            // Only a player that is playing is stopped; null players are skipped.
            for (MediaPlayer mp : new MediaPlayer[] {mpSpeech1, mpSpeech2}) {
                if (mp != null && mp.isPlaying()) {
                    mp.stop();
                }
            }
            myDrawView.setEnabled(false);
            myDrawView.Clear();
            ibtnPalette.setVisibility(View.INVISIBLE);
            UpdateFunBar(position);
        }

        @Override
        public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
        }
    };

    public class ViewAdapter extends BaseAdapter {
        public ViewAdapter(Context context) {
        }

        @Override
        public int getCount() {
            // Counts the added cards from gv.AdditionCardsCount after the category's own cards.
            return GetTotalCards();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** A card of aryCardsData: its picture, its two texts and, where allowed, the drawing pen. */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getCardView hides the pen button first, so the check below alone decides whether it
            // shows for this card.
            View v = getCardView(convertView);
            ImageView iv = v.findViewById(R.id.ivCard);
            iv.setImageBitmap(GetCardImage(position));
            // Tapping the picture plays the first voice, the same as tapping its text.
            iv.setOnClickListener(CardText1Click);
            ((TextView) v.findViewById(R.id.tvCardText1)).setText(GetCardText1(position));
            ((TextView) v.findViewById(R.id.tvCardText2)).setText(GetCardText2(position));
            if (isMyDrawEnabled && gv.objPromoMgr.isSupportDrawPen) {
                ibtnPen.setVisibility(View.VISIBLE);
            }
            // Called for every card view that is built, but it acts only on the first call after
            // the puzzle flag was set.
            CheckAndPlayFinishEffect(position, v);
            return v;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gv = (GlobalVariable) getApplication();
        Init();
        ProcEvent();
    }

    public void Init() {
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.card);
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        LangCode = locale.getLanguage();
        // Chinese is split by country: zh-TW gives tw and any other zh gives cn. Other languages
        // keep their language code, such as en or ja.
        if (LangCode.equals("zh")) {
            LangCode = locale.getCountry().equals("TW") ? "tw" : "cn";
        }
        aryCardsData = getResources().getStringArray(gv.Cards_Data_Array_ResId);

        g = findViewById(R.id.gallery);
        tvTitleCardNo = findViewById(R.id.tvTitleCardNo);
        ivBackToStart = findViewById(R.id.ivBackToStart);
        myCardMenu = findViewById(R.id.myCardMenu);
        myDrawView = findViewById(R.id.myDrawView);
        myDrawView2 = findViewById(R.id.myDrawView2);
        ibtnPrev = findViewById(R.id.ibtnPrev);
        ibtnNext = findViewById(R.id.ibtnNext);
        ibtnCardSpeech1 = findViewById(R.id.ibtnCardSpeech1);
        ibtnCardSpeech2 = findViewById(R.id.ibtnCardSpeech2);
        ibtnPuzzle = findViewById(R.id.ibtnPuzzle);
        ibtnPen = findViewById(R.id.ibtnPen);
        ibtnPalette = findViewById(R.id.ibtnPalette);

        // The players exist before any voice button can be tapped. RestoreData comes last because
        // it needs the gallery found above.
        InitMediaPlayer();
        RestoreData();
    }

    public void ProcEvent() {
        g.setOnItemSelectedListener(GallerySelected_Ad);
        ibtnPrev.setOnClickListener(PrevBtnClick);
        ibtnNext.setOnClickListener(NextBtnClick);
        ibtnCardSpeech1.setOnClickListener(Speech1BtnClick);
        ibtnCardSpeech2.setOnClickListener(Speech2BtnClick);
        ibtnPuzzle.setOnClickListener(PuzzleBtnClick);
        ibtnPen.setOnClickListener(PenBtnClick);
        ibtnPalette.setOnClickListener(PaletteBtnClick);
        // The back-to-start image jumps to the first card.
        ivBackToStart.setOnClickListener(v -> g.setSelection(0));
        findViewById(R.id.btnMenuCollection).setOnClickListener(v -> StartActivity_Collection(new Intent()));
    }

    public Context getContext() {
        return this;
    }

    public void InitMediaPlayer() {
        // Players from an earlier call are released, so calling this again does not leave them
        // open.
        for (MediaPlayer mp : new MediaPlayer[] {mpSpeech1, mpSpeech2}) {
            if (mp != null) {
                mp.release();
            }
        }
        mpSpeech1 = new MediaPlayer();
        mpSpeech2 = new MediaPlayer();
    }

    /** Plays a voice of the selected card; its text (or picture) bounces for the clip's length. */
    void PlaySpeech(MediaPlayer mp, String path, int textViewId, int spinState) {
        int pos = g.getSelectedItemPosition();
        // Both the player and the selected position are checked, so with no card selected (-1)
        // nothing plays.
        if (mp == null || !CheckSpeechRunOrNot(pos)) {
            return;
        }
        // The descriptor is closed when the block ends, whether play8 returns or throws.
        try (AssetFileDescriptor afd = getAssets().openFd(path)) {
            MyTools.play8(mp, afd);
        } catch (IOException e) {
            // A missing or unreadable asset shows a dialog, and the animation is skipped.
            MyTools.ShowDialog1(this, "Error", "File not found!");
            return;
        }
        View vv = g.getSelectedView();
        // The bounce lasts as long as the player reports for the clip; with no selected view,
        // nothing animates.
        PlayCardTextAnim(vv == null ? null : vv.findViewById(textViewId), pos, spinState, mp.getDuration());
    }

    public void PlayCardTextAnim(View v, int idx, int spinState, int duration) {
        if (v != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce2);
            anim.setDuration(duration);
            v.startAnimation(anim);
        }
    }

    /** Back from the puzzle, the card shows its finish effect if the puzzle was solved. */
    public void CheckAndPlayFinishEffect(int pos, View cardView) {
        // The flag is read and cleared together, so only the first card view built after returning
        // gets the check.
        boolean isBackFromPuzzle = isClickPuzzle;
        isClickPuzzle = false;
        // The effect shows only if the puzzle for this category and position was saved as solved.
        if (isBackFromPuzzle && gv.objAppData.IsPuzzleFinished(gv.CateID, pos)) {
            View ivFinish = cardView.findViewById(R.id.ivFinish);
            ivFinish.setVisibility(View.VISIBLE);
            ivFinish.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in_center));
        }
    }

    /** A new card view; the drawing pen shows only where the card's builder allows it. */
    public View getCardView(View convertView) {
        // convertView is not reused; a new card_view is inflated each time and is attached later
        // by the gallery.
        ibtnPen.setVisibility(View.INVISIBLE);
        return getLayoutInflater().inflate(R.layout.card_view, g, false);
    }

    /** A card view holding another view (such as a gift card's present). */
    public View getCardRootLayout(View convertView, View v) {
        ibtnPen.setVisibility(View.INVISIBLE);
        FrameLayout root = new FrameLayout(this);
        root.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    public void UpdateCard() {
        // With no adapter yet nothing is shown, so there is nothing to rebuild.
        if (g.getAdapter() != null) {
            ((BaseAdapter) g.getAdapter()).notifyDataSetChanged();
        }
    }

    public void UpdateTitleBar(int pos) {
        // Positions are 0-based but the title shows them 1-based, so position 0 shows 1.
        tvTitleCardNo.setText(String.valueOf(pos + 1));
        ivBackToStart.setVisibility(View.VISIBLE);
    }

    public void UpdateFunBar(int pos) {
        // Prev is hidden on the first card and Next on the last; with 10 cards, position 9 hides
        // Next.
        ibtnPrev.setVisibility(pos > 0 ? View.VISIBLE : View.INVISIBLE);
        ibtnNext.setVisibility(pos < GetTotalCards() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public int GetTotalCards() {
        // With AdditionCardsCount at 0, this is the number of entries in the category's array.
        return aryCardsData.length + gv.AdditionCardsCount;
    }

    public String GetCardText1(int pos) {
        return gv.objAppData.getCardText1(aryCardsData, pos);
    }

    public String GetCardText2(int pos) {
        return gv.objAppData.getCardText2(aryCardsData, pos);
    }

    public Bitmap GetCardImage(int pos) {
        return gv.objAppData.getCardBitmap(gv.CateID, gv.objAppData.CardImagePath,
                gv.objAppData.getCardName(aryCardsData, pos, false));
    }

    public String GetSpeech1FilePath(int pos) {
        // Speech files use the lower-case card name, while pictures use the name as written.
        return gv.objAppData.getSpeechFilePath(gv.CateID, gv.objAppData.getFirstLangPath(),
                gv.objAppData.getCardName(aryCardsData, pos, true));
    }

    public String GetSpeech2FilePath(int pos) {
        return gv.objAppData.getSpeechFilePath(gv.CateID, gv.objAppData.getSecLangPath(),
                gv.objAppData.getCardName(aryCardsData, pos, true));
    }

    public boolean CheckSpeechRunOrNot(int pos) {
        // Accepts any position from 0 to the last card; a subclass can override this to limit the
        // voices.
        return pos >= 0 && pos < GetTotalCards();
    }

    public boolean CheckPuzzleRunOrNot(int pos) {
        return pos >= 0 && pos < GetTotalCards();
    }

    /** Fills the puzzle's bundle: the category, the card and the picture on it. */
    public void StartActivityForResult_Puzzle(Intent intent, Bundle b, int action) {
        b.putString("CateID", gv.CateID);
        // The puzzle saves its solve under this category and position.
        b.putInt("CardIdx", g.getSelectedItemPosition());
        ImageView iv = g.getSelectedView().findViewById(R.id.ivCard);
        // Only a bitmap picture can be passed on; otherwise CardImage is left out.
        if (iv.getDrawable() instanceof BitmapDrawable) {
            b.putParcelable("CardImage", ((BitmapDrawable) iv.getDrawable()).getBitmap());
        }
        intent.putExtras(b);
    }

    public void StartActivity_Collection(Intent intent) {
        // The collection screen reads the category from this extra.
        intent.putExtra("CateID", gv.CateID);
    }

    public void SaveData() {
        // Saved under a separate key for each card mode, so each mode remembers its own card.
        gv.objAppData.SaveCurrCardIdx(gv.vm_card.card_mode, g.getSelectedItemPosition());
    }

    /** Selects the saved card; the gallery keeps it until it has an adapter. */
    public void RestoreData() {
        // The position is kept even though the gallery has no adapter yet, and setAdapter later
        // clamps it into range. When nothing was saved, 0 is read.
        g.setSelection(gv.objAppData.GetCurrCardIdx(gv.vm_card.card_mode));
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPause = false;
        // Back from the puzzle: the card is redrawn (CheckAndPlayFinishEffect).
        if (isClickPuzzle) {
            UpdateCard();
        }
    }

    @Override
    public void onPause() {
        // Saving before super.onPause keeps the position even if the activity is never resumed.
        isOnPause = true;
        SaveData();
        super.onPause();
    }
}

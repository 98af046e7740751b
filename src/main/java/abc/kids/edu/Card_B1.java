/*
 * Runs a gallery of learning cards: each ordinary card shows a picture that can flip to a word
 * side, and, when the promotion setting allows, some gallery positions hold promotional cards for
 * other card sets instead. Selection changes, button taps and flip-animation callbacks all write a
 * few shared fields. Speech2ClickIdx marks which position is flipped to its word side,
 * isMyDrawEnabled2 marks pen mode on the picture side, and static AppManager flags hold the line
 * style, the letter case and the chosen word image. Handlers then call UpdateCard to redraw and
 * ProcDrawFun to sync the pen, puzzle and speech buttons, while CustomViewAdapter sends each
 * position to the extra last card, a promotional card or GetMyNormalCardView. Promotional views
 * are built by briefly swapping the inherited card data, and their voice plays on a separate
 * MediaPlayer that onResume creates and onPause releases.
 */
package abc.kids.edu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;

import my.card.lib.EcoGallery.EcoGallery;
import my.card.lib.EcoGallery.EcoGalleryAdapterView;
import my.card.lib.common.FlipAnimation;
import my.card.lib.common.MyTools;
import my.card.lib.common.PromoteCard;
import my.card.lib.common.SoundManager;
import my.card.lib.lite.Card;
import my.card.lib.ui.AutofitTextView;

/**
 * Card activity whose ordinary cards toggle between a picture side and a word side. Promotional
 * cards sit at the positions for which objPCard reports a non-empty app id.
 */
public class Card_B1 extends Card {

    /**
     * Preference keys for the A/B line flag and the letter-case flag. Both are stored in a
     * SharedPreferences file named after the current gv.CateID.
     */
    static final String PREF_CURRCARDAorB = "CurrentCardAorB";
    static final String PREF_CURRCARDBorS = "CurrentCardBorS";

    // Card Function Button
    ImageButton ibTouch;        // 點此
    /**
     * Row holding the three word-image buttons. It is reassigned whenever a card view is built, so
     * it points at the most recently built card rather than always at the selected one.
     */
    LinearLayout llWordBtns;

    // Media Player
    AssetFileDescriptor afdVoice; // Promote card voice
    /**
     * Player for promotional card voices, kept apart from the inherited speech players. onResume
     * recreates it through InitVoiceMidiaPlayer, and onPause releases it and sets it to null.
     */
    MediaPlayer mpVoice;
    /**
     * These three listeners are assigned in ProcEvent, and InitVoiceMidiaPlayer attaches them to
     * every new mpVoice.
     */
    MediaPlayer.OnCompletionListener onVoiceCompletionListener;
    MediaPlayer.OnErrorListener onVoiceErrorListener;
    MediaPlayer.OnPreparedListener onVoicePreparedListener;

    // Promote Card
    TextView txtCardTitleBarMsg;
    /**
     * Created before super.Init(), so the overrides here that read it (isPromoteCard,
     * GetCardText1, GetTotalCards through isShowHomePagePromoteCards) already have it when the
     * base setup runs.
     */
    PromoteCard objPCard;

    // Click Listeners
    View.OnClickListener Card_AB_BtnClick = null;
    /**
     * Each of these listeners stays null until ProcEvent assigns it. A card view built before then
     * attaches a null handler.
     */
    View.OnClickListener Card_BS_BtnClick = null;
    View.OnClickListener DrawBtnClick = null;
    View.OnClickListener MySpeech1BtnClick = null;
    View.OnClickListener MySpeech2BtnClick = null;
    View.OnClickListener CardWrodBtnClick = null;
    View.OnClickListener MyCardClick = null;
    View.OnClickListener PromoteCardC01Fun01BtnClick = null;
    View.OnClickListener PromoteCardC02Fun01BtnClick = null;
    View.OnClickListener PromoteCardC03Fun01BtnClick = null;
    View.OnClickListener PromotePuzzleBtnClick = null;
    View.OnClickListener PresentCardClick = null;
    View.OnClickListener PromoteCard_DownloadClick = null;
    View.OnClickListener PromoteCard_GoToAppClick = null;

    // Animations
    public Animation amHandClick;
    /**
     * Bounce on the card image whose duration is set to the promotional voice's length in
     * onVoicePreparedListener.
     */
    Animation aVoiceAnim = null;
    /**
     * Bounce on the picture side whose duration PlayCardTextAnim sets for each playback.
     */
    Animation aCardAnim = null;
    /**
     * Toast-style animation for the translated word shown in the title bar by MyCardClick.
     */
    Animation aCardWord = null;
    /**
     * Pulse on the highlighted word button. It is loaded in onResume and set to null in onPause.
     */
    Animation aBreathing = null;

    /**
     * Pen mode on the picture side of an ordinary card. While it is true, ProcDrawFun enables
     * myDrawView2 and sets g.isEnabled to false, so the gallery is locked in place.
     */
    boolean isMyDrawEnabled2 = false;
    /**
     * Gallery position currently flipped to its word side, or -1 when none is. For example,
     * tapping speech 2 on card 4 sets it to 4 at the middle of the flip, and swiping to card 5
     * sets it back to -1.
     */
    int Speech2ClickIdx = -1;
    /**
     * Position reported by the last selection event. A change resets the chosen word-image index.
     */
    int keepCardPos = 0;

    @Override
    public void Init() {
        // Each visit starts on the first of the three word buttons.
        AppManager.curCardWordImgIdx = 0;

        // Draw
        HasProVersion = false;

        // for Promote Card
        gv.objPromoMgr.isSupportDrawPen = true;
        objPCard = new PromoteCard(this);

        // Init UI
        super.Init();

        // May be absent from the layout. ClearAnimOnCard and MyCardClick both check it for null.
        txtCardTitleBarMsg=findViewById(R.id.txtCardTitleBarMsg);
        ibtnCardSpeech2.setVisibility(View.VISIBLE);

        // Fill is disabled so the card image drops back to its resting state after each bounce
        // instead of keeping the last frame.
        aCardAnim = AnimationUtils.loadAnimation(this, R.anim.bounce2);
        aCardAnim.setFillBefore(false);
        aCardAnim.setFillEnabled(false);
        aCardAnim.setFillAfter(false);

        aVoiceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce2);
        aVoiceAnim.setFillBefore(false);
        aVoiceAnim.setFillEnabled(false);
        aVoiceAnim.setFillAfter(false);

        // Fill-before shows the hint's first frame as soon as it starts, and no fill-after lets
        // the hand vanish when it ends.
        amHandClick = AnimationUtils.loadAnimation(this, R.anim.hand_click);
        amHandClick.setFillBefore(true);
        amHandClick.setFillAfter(false);

        // For title bar word
        aCardWord = AnimationUtils.loadAnimation(this, R.anim.toast);
        // Fill-after keeps the title word at its final frame until ClearAnimOnCard cancels it.
        aCardWord.setFillBefore(true);
        aCardWord.setFillEnabled(true);
        aCardWord.setFillAfter(true);

        // Lang1 and Lang2 are turned off here. The combined lang switch is later driven by the
        // selection listener, which enables it only on a promotional card that has been opened.
        if(myCardMenu!=null)
        {
            // Disable 2 lang button
            myCardMenu.setLang1Enabled(false);
            myCardMenu.setLang2Enabled(false);
        }

        // The buttons are synced before the custom adapter is attached, using whatever position
        // the gallery reports at this point.
        ProcDrawFun();

        // From here on, every card view comes from CustomViewAdapter, and the card count comes
        // from this class's GetTotalCards.
        g.setAdapter(new CustomViewAdapter(this));

        // Re-applies the gallery's current selection so the new adapter draws from that position.
        int cardPos = GetCardRealPos();
        g.setSelection(cardPos);
    }

    @Override
    public void ProcEvent()
    {
        // The inherited wiring runs first. The code below then replaces the gallery selection
        // listener, the prev/next handlers and the three function-button handlers.
        super.ProcEvent();

        g.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(EcoGalleryAdapterView<?> adapterView, View view, int i, long l) {
                // Selections that arrive while paused are ignored, so no state changes and no
                // redraw occur.
                if (isOnPause) {
                    return;
                }

                ClearAnimOnCard();

                // Leaving a card drops the chosen word image. For example, picking word button 2
                // on card 3 and then swiping to card 4 resets the index to 0, but a repeat
                // selection of card 3 keeps 2.
                if (i != keepCardPos) {
                    AppManager.curCardWordImgIdx = 0;
                }

                // The word side survives only a repeat selection of the same position. That case
                // keeps drawing allowed on the word side and switches the picture-side pen off.
                // Any other position clears the flip.
                if(Speech2ClickIdx != i) {
                    isMyDrawEnabled = false;
                    Speech2ClickIdx=-1;
                }
                else{
                    isMyDrawEnabled = true;
                    isMyDrawEnabled2 = false;
                }

                keepCardPos = i;

                // A promotional voice still playing is stopped, and the card is redrawn so its
                // speaker icon returns to idle.
                if (mpVoice != null && mpVoice.isPlaying()) {
                    StopVoiceAndAnim();
                    UpdateCard();
                }

                // Inherited selection handling runs only after the flip and word state above are
                // settled, then the buttons and title bar follow.
                GallerySelected_Ad.onItemSelected(adapterView, view, i, l);
                ProcDrawFun();
                UpdateTitleBar(i);
                // On a promotional card, CateID switches to that card's app id and the lang switch
                // shows only once the gift card has been opened. Ordinary cards restore this app's
                // own category id.
                if (isPromoteCard(i)) {
                    String promoteAppId = objPCard.GetPromoteAppID(i);
                    boolean isPresent = objPCard.GetData_HasShowPromoteCard(promoteAppId);
                    if (!isPresent) {
                        myCardMenu.setLangEnabled(false);  // 隱藏 作品集
                    } else {
                        myCardMenu.setLangEnabled(true);   // 顯示 作品集
                    }
                    gv.CateID = promoteAppId;
                } else {
                    myCardMenu.setLangEnabled(false);
                    gv.CateID=getContext().getString(R.string.cid);
                }
            }

            @Override
            public void onNothingSelected(EcoGalleryAdapterView<?> adapterView) {

            }
        });

        ibtnNext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Title-word and hint animations are dropped before moving so they do not carry
                // over to the next card.
                ClearAnimOnCard();
                NextBtnClick.onClick(v);
            }
        });

        ibtnPrev.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ClearAnimOnCard();
                // Word-row animations on the card being left are also cleared here. Both lookups
                // tolerate a layout that lacks those rows.
                LinearLayout llFirstWord = g.getSelectedView().findViewById(R.id.llFirstWord);
                LinearLayout llSecondWord = g.getSelectedView().findViewById(R.id.llSecondWord);

                if(llFirstWord!=null) {
                    llFirstWord.clearAnimation();
                }

                if(llSecondWord!=null) {
                    llSecondWord.clearAnimation();
                }
                PrevBtnClick.onClick(v);
            }
        });

        // Define MyCardBtnClick Event
        Card_AB_BtnClick = new View.OnClickListener() {
            // Toggles the line style shown on btn1. The new value is saved with SaveData and read
            // back in RestoreData.
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                // Reset MySpeech2 Click Pos
                Speech2ClickIdx=-1;

                // 切換A/B Button 狀態, 並呼叫UpdateCard()更新顯示右下角按鈕, 清除畫佈內容
                AppManager.isClickBtnAB = !AppManager.isClickBtnAB;
                // Speech2ClickIdx is now -1, so this redraw shows the picture side even if the
                // card was on its word side. Any pen strokes are then wiped.
                UpdateCard();
                myDrawView2.Clear();
            }
        };

        Card_BS_BtnClick = new View.OnClickListener() {
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                // Reset MySpeech2 Click Pos
                Speech2ClickIdx=-1;

                // Toggles letter case. It changes btn0's image and, on the word side, lowercases
                // the card word.
                AppManager.isClickBtnBS = !AppManager.isClickBtnBS;
                UpdateCard();
                myDrawView2.Clear();
            }
        };

        // Speech 1 always plays from the picture side. A card on its word side is flipped back
        // first, and the speech starts when the flip ends.
        MySpeech1BtnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnPause) {
                    return;
                }

                // Any title-bar word and hint are removed before the speech starts.
                ClearAnimOnCard();

                int pos = GetCardRealPos();

                // Promotional cards skip the flip logic and use the inherited handler directly.
                if(isPromoteCard(pos)){
                    Speech1BtnClick.onClick (v);
                    return;
                }

                // Inherited speech players are created lazily the first time either speech button
                // is used.
                if (mpSpeech1 == null) {
                    InitMediaPlayer();
                }

                // A running speech 2 blocks speech 1 instead of cutting it off.
                if (mpSpeech2 != null && (mpSpeech2.isPlaying())) {
                    return;
                }

                if (!CheckSpeechRunOrNot (pos)) {
                    return;
                }


                if (Speech2ClickIdx==pos) {
                    // The gallery serves as both the front and the back view, so the same view
                    // turns away and returns.
                    FlipAnimation flipAnimation = new FlipAnimation(getContext(), g, g);

                    // The puzzle button shrinks during the flip and grows back in the second-half
                    // callback.
                    PlayPuzzleBtnZoomOutAnim();

                    // At the midpoint the card becomes the picture side, so the redraw happens
                    // while it is edge-on.
                    flipAnimation.setOnAnimation1Listener(new FlipAnimation.OnAnimationListener() {

                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationEnd() {
                            // Fix Button Image
                            Speech2ClickIdx=-1;
                            isMyDrawEnabled = false;
                            ProcDrawFun();
                            UpdateCard();
                            UpdateTitleBar(pos);
                        }

                    });

                    flipAnimation.setOnAnimation2Listener(new FlipAnimation.OnAnimationListener() {

                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationEnd() {
                            PlayPuzzleBtnZoomInAnim();

                            // If the user swiped during the flip, pos no longer matches the
                            // selection and the speech is skipped.
                            if (pos==GetCardRealPos()) {
                                // 只在仍停留於同一張卡片時播放
                                Speech1BtnClick.onClick(null);
                            }
                        }

                    });
                    // Only the flip starts here. State changes and speech wait for the two
                    // callbacks.
                    flipAnimation.flipCard(0);
                } else {
                     // Already on the picture side, the speech plays at once with no flip.
                     Speech1BtnClick.onClick (null);
                }

            }
        };

        // Speech 2 belongs to the word side. A picture-side card flips first, and the word speech
        // plays when the flip ends. On a card already flipped, it replays directly.
        MySpeech2BtnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnPause) {
                    return;
                }

                int pos = GetCardRealPos();

                if(isPromoteCard(pos)){
                    // Promotional cards use the inherited speech 2 handler with no flip.
                    Speech2BtnClick.onClick (v);
                    return;
                }

                if (mpSpeech2 == null) {
                    InitMediaPlayer();
                }

                if (mpSpeech2 != null && (mpSpeech2.isPlaying())) {
                    return;
                }

                if (!CheckSpeechRunOrNot (pos)) {
                    return;
                }

                // Drawing on the word side is allowed from this point, before the flip even
                // starts.
                isMyDrawEnabled = true;

                // The flip runs only when this position is not already the flipped one.
                if (Speech2ClickIdx!=pos)
                {

                    FlipAnimation flipAnimation = new FlipAnimation(getContext(), g, g);
                    PlayPuzzleBtnZoomOutAnim();

                    flipAnimation.setOnAnimation1Listener(new FlipAnimation.OnAnimationListener() {

                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationEnd() {
                            // Fix Button Image
                            Speech2ClickIdx=GetCardRealPos();
                            // Entering the word side turns off picture-side pen mode. The index
                            // just set makes the redraws that follow take the word-side branch of
                            // GetMyNormalCardView.
                            isMyDrawEnabled2=false;
                            ProcDrawFun();
                            UpdateCard();
                            UpdateTitleBar(pos);
                        }

                    });

                    flipAnimation.setOnAnimation2Listener(new FlipAnimation.OnAnimationListener() {

                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationEnd() {
                            PlayPuzzleBtnZoomInAnim();

                            // A swipe or an A/B or case toggle during the second half resets the
                            // index to -1, and the speech is then skipped.
                            if(Speech2ClickIdx!=-1)
                            {
                                Speech2BtnClick.onClick(null);
                                // The hint plays once, guarded by the static
                                // AppManager.hasShowClickHint, and never when LangCode contains
                                // "en". ibTouch is looked up on the selected card so
                                // ClearAnimOnCard can hide it later.
                                if (!LangCode.contains("en") && !AppManager.hasShowClickHint) {
                                    ibTouch=g.getSelectedView().findViewById(R.id.ibTouch);
                                    ibTouch.startAnimation (amHandClick);
                                    AppManager.hasShowClickHint=true;
                                }
                            }
                        }

                    });

                    flipAnimation.flipCard(0);
                } else {
                    // Already flipped: replay the word speech without animating.
                    Speech2BtnClick.onClick(null);
                }
            }
        };

        // A single button serves three roles: it opens the promotional dialog, launches the puzzle
        // on the word side, or toggles the pen on the picture side.
        DrawBtnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isOnPause) {
                    return;
                }

                int pos = GetCardRealPos();

                // The extra last card, and promotional cards not yet opened, do nothing when
                // tapped.
                if (!CheckPuzzleRunOrNot(pos)) {
                    return;
                }

                if(isPromoteCard(pos)){
                    // On an opened promotional card the button opens a dialog offering to run or
                    // download that app.
                    PromotePuzzleBtnClick.onClick(v);
                    return;
                }

                if (!CheckPuzzleRunOrNot(pos)) {
                    return;
                }

                // 判說,閱讀模式無畫筆功能,直接導向拼圖動作
                if (Speech2ClickIdx!=-1)
                {
                    // The word side has no pen, so the tap goes straight to the inherited puzzle
                    // handler.
                    PuzzleBtnClick.onClick(ibtnPuzzle);
                }
                else{
                    gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_Fun_ONPEN);
                    isMyDrawEnabled2 = !isMyDrawEnabled2;
                    // The line flag mirrors the pen state, so turning the pen on shows line_a and
                    // turning it off shows line_b, whatever the A/B toggle held before.
                    AppManager.isClickBtnAB = isMyDrawEnabled2;
                    UpdateCard();
                    // Also wipes the canvas and, when the pen is on, fits myDrawView2 between the
                    // title bars and sets a blue pen.
                    ProcDrawFun(); // setEnabled & pen style
                    UpdateTitleBar(pos);
                }
            }
        };

        CardWrodBtnClick = new View.OnClickListener() {
            public void onClick(View v) {
                // The tag is the button index 0 to 2 set in GetMyNormalCardView. Tapping the
                // button already chosen does nothing.
                int idx = (Integer)v.getTag();
                if(AppManager.curCardWordImgIdx==idx)
                {
                    return;
                }
                ClearAnimOnCard();
                AppManager.curCardWordImgIdx=idx;
                // Redraws the word side with the newly chosen word image and moves the highlight
                // to its button.
                UpdateCard();
                if (mpSpeech2 != null && (mpSpeech2.isPlaying())) {
                    // Stopping first matters: MySpeech2BtnClick returns early while mpSpeech2 is
                    // playing. Since this card is already flipped, it replays without a flip.
                    mpSpeech2.stop();
                }
                MySpeech2BtnClick.onClick(null);
            }
        };

        // Tap handler for the card image on the word side. English plays only the word text. Other
        // languages first show the word in the UI language on the title bar.
        MyCardClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LangCode.contains("en")) {
                    CardText2Click.onClick(v);
                    return;
                }

                // "en,tw,cn,ja,ko,es,de"
                AppManager.DataAryPosDef WordPos=AppManager.DataAryPosDef.EnWord;   // en
                if(LangCode.contains("tw")) {
                    WordPos=AppManager.DataAryPosDef.TwWord;    // tw
                }
                else if(LangCode.contains("cn")) {
                    WordPos=AppManager.DataAryPosDef.CnWord;    // cn
                }
                else if(LangCode.contains("ja")) {
                    WordPos=AppManager.DataAryPosDef.JaWord;    // ja
                }
                else if(LangCode.contains("ko")) {
                    WordPos=AppManager.DataAryPosDef.KoWord;    // ko
                }
                else if(LangCode.contains("es")) {
                    WordPos=AppManager.DataAryPosDef.EsWord;    // es
                }
                else if(LangCode.contains("de")) {
                    WordPos=AppManager.DataAryPosDef.DeWord;    // de
                }

                int CardPos = GetCardRealPos();
                String word=AppManager.getCardCountryWord(getContext(), CardPos, WordPos);
                // Cancelling and clearing first makes the toast restart from its first frame on
                // repeated taps.
                aCardWord.cancel();
                if(txtCardTitleBarMsg!=null) {
                    txtCardTitleBarMsg.clearAnimation();
                    txtCardTitleBarMsg.setText(word);
                    txtCardTitleBarMsg.startAnimation(aCardWord);
                }
                CardText2Click.onClick(v);
            }
        };

        PromoteCardC01Fun01BtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays or stops the voice for this promotional set.
                PlayPromoteCardVoice("c01");
            }
        };

        PromoteCardC02Fun01BtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound depends on the state before the toggle: cutting plays the button
                // press, and undoing a cut plays the page turn.
                if (objPCard.c02_isCut) {
                    gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_TURN_PAGE);
                } else {
                    gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                }

                objPCard.c02_isCut = !objPCard.c02_isCut;
                g.isStopOnLayoutEvent = false;
                // GetCardImage reads c02_isCut and uses the "cards_b" image folder while it is
                // true.
                UpdateCard();
            }
        };

        PromoteCardC03Fun01BtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayPromoteCardVoice("c03");
            }
        };

        PromotePuzzleBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The app id and package are both looked up for the current gallery position.
                String promoteAppId = objPCard.GetPromoteAppID(GetCardRealPos());
                final String promote_pkg = objPCard.GetPromoteAppPkgName(GetCardRealPos());

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.InfoTitle);
                builder.setNegativeButton(R.string.CancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                // The message resource name is built from the upper-cased app id. For example,
                // "c02" gives PromoteCardMsg_goto_C02 when the app is installed and
                // PromoteCardMsg_puzzle_C02 when it is not.
                boolean exist = MyTools.CheckAppExist(getContext(), promote_pkg);

                if(exist){
                    String strName = "PromoteCardMsg_goto_" + promoteAppId.toUpperCase();
                    int iStringId = MyTools.getResourceIdByName(getContext(), "string", strName);
                    builder.setMessage(iStringId);
                    builder.setPositiveButton(R.string.GotoText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // go to promote app
                            MyTools.RunApp(getContext(), promote_pkg);
                        }
                    });
                } else {
                    String strName = "PromoteCardMsg_puzzle_" + promoteAppId.toUpperCase();
                    int iStringId = MyTools.getResourceIdByName(getContext(), "string", strName);
                    builder.setMessage(iStringId);
                    builder.setPositiveButton(R.string.DownloadText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // download
                            PromoteCard_DownloadClick.onClick(null);
                        }
                    });
                }
                builder.show();
            }
        };

        // Opens a gift card: it shows its message, saves it as shown, and redraws the position as
        // the full promotional card.
        PresentCardClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String promoteAppId = objPCard.GetPromoteAppID(GetCardRealPos());

                // 此位置沒有推廣卡片
                if(promoteAppId.isEmpty()){
                    return;
                }

                String strName = "PromoteCardMsg_Present_" + promoteAppId.toUpperCase();
                int iStringId = MyTools.getResourceIdByName(getContext(), "string", strName);

                // Show popup menu
                MyTools.ShowDialog2(getContext(), R.string.InfoTitle, iStringId);

                // Once this flag is saved, GetPromoteCardView, ProcDrawFun and the Check methods
                // treat the card as opened, including on later visits.
                objPCard.SaveData_HasShowPromoteCard(promoteAppId, true);
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_YA);
                UpdateCard();
                ProcDrawFun();
                UpdateTitleBar(GetCardRealPos());

                myCardMenu.setLangEnabled(true);

                // Records the first opening of this gift card under a custom analytics event.
                Bundle param=new Bundle();
                param.putString("FirstClick:", promoteAppId);
                gv.myFGA.logEvent_CUSTOM("GiftCard",param);
            }
        };

        PromoteCard_DownloadClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the download request, then opens the store page for the promotional app's
                // package.
                String promote_pkg = objPCard.GetPromoteAppPkgName(GetCardRealPos());

                Bundle param=new Bundle();
                param.putString("DownloadApp:", promote_pkg);
                gv.myFGA.logEvent_CUSTOM("GiftCard",param);

                MyTools.GotoPlayMarket(getContext(), promote_pkg);
            }
        };

        PromoteCard_GoToAppClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkgName = objPCard.GetPromoteAppPkgName(GetCardRealPos());
                MyTools.RunApp(getContext(), pkgName);
            }
        };

        // After a playback error the player is rebuilt and the card redrawn. Returning true tells
        // MediaPlayer the error was handled, so the completion listener is not called.
        onVoiceErrorListener = new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                InitVoiceMidiaPlayer();
                UpdateCard();
                return true;
            }
        };

        onVoicePreparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Without a card image on the selected view, the voice plays with no bounce.
                ImageView iv = g.getSelectedView().findViewById(R.id.ivCard);

                if (iv == null) {
                    return;
                }

                // The bounce is stretched to the clip length. For example, a 2400 ms voice gives
                // one bounce lasting 2.4 seconds.
                int duration = mediaPlayer.getDuration();

                // Resetting first lets the shared animation restart from its beginning on each
                // playback.
                aVoiceAnim.reset(); // 关键
                aVoiceAnim.setDuration(duration); // Bounce

                iv.setVisibility(View.VISIBLE);
                iv.clearAnimation();
                iv.startAnimation(aVoiceAnim);

            }
        };

        onVoiceCompletionListener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    // The player is reset before UpdateCard, so the redraw sees it as not playing
                    // and shows the idle speaker icon. Closing the asset descriptor again is
                    // harmless.
                    mediaPlayer.reset();
                    UpdateCard();

                    afdVoice.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };

        // These three buttons replace the inherited handlers with the flip-aware ones defined
        // above.
        ibtnPuzzle.setOnClickListener(DrawBtnClick);
        ibtnCardSpeech2.setOnClickListener(MySpeech2BtnClick);
        ibtnCardSpeech1.setOnClickListener(MySpeech1BtnClick);
    }

    @Override
    public String GetSpeech2FilePath(int pos){
        // A promotional card looks up its speech in the promo set, under the second-language path,
        // using the lower-cased card name.
        if (isPromoteCard(pos)){
            String CardName = getPromoteCardName(pos);
            CardName = CardName.toLowerCase();
            String PromoteAppID = objPCard.GetPromoteAppID(pos);
            return gv.objAppData.getSpeechFilePath(PromoteAppID, gv.objAppData.getSecLangPath(), CardName);
        }

        // Ordinary cards take the word-side speech from this app's category and the card's word
        // text.
        gv.CateID=getString(R.string.cid);
        String CardWordText2 = AppManager.getCardWordText(this, pos, true);
        return AppManager.getCardWordSpeechPath(this, gv.CateID, CardWordText2);
    }

    @Override
    public void UpdateTitleBar(int pos) {
        // Promotional cards show no card number and hide the back-to-start button.
        super.UpdateTitleBar(pos);
        
        if (isPromoteCard(pos)){
            tvTitleCardNo.setText("");
            ivBackToStart.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void PlayCardTextAnim(View v, int idx, int spinState, int duration){
        // Before Init loads aCardAnim, no text animation plays at all.
        if(aCardAnim == null){
            return;
        }

        // A promotional card uses the inherited animation, and only once it has been opened.
        if(isPromoteCard(idx)){
            String PAppID = objPCard.GetPromoteAppID(idx);
            boolean HasAppear = objPCard.GetData_HasShowPromoteCard(PAppID);
            if(HasAppear){
                super.PlayCardTextAnim(v, idx, spinState, duration);
            }
        } else {
            // State 1 on the picture side bounces the whole card image for the given duration
            // instead. All other states, and the word side, use the inherited animation.
            if(spinState==1 && Speech2ClickIdx==-1) {
                aCardAnim.reset();
                aCardAnim.setDuration(duration);

                if (g != null) {
                    View vv = g.getSelectedView();
                    if (vv != null) {
                        ImageView iv = vv.findViewById(R.id.ivCard);
                        if (iv != null) {
                            iv.setVisibility(View.VISIBLE);
                            iv.clearAnimation();
                            iv.startAnimation(aCardAnim);
                        }
                    }
                }
            } else {
                super.PlayCardTextAnim(v, idx, spinState, duration);
            }
        }
    }

    @Override
    public void UpdateFunBar(int pos) {
        super.UpdateFunBar(pos);

        ProcDrawFun();
    }

    //********************************************************************
    //  Function Description:
    //      1. 切換畫筆/拼圖按鈕影像及語音按鈕顯示
    //      2. 設定畫板啟用狀態與畫筆樣式
    //********************************************************************
    public void ProcDrawFun(){
        // Sets the draw flags and the button images for the current position in one of four cases:
        // promotional card, extra last card, word side or picture side. It then clears and
        // configures the pen canvas.
        int pos = GetCardRealPos();
        // Speech 2 starts visible, and the branches below hide it where needed.
        ibtnCardSpeech2.setVisibility(View.VISIBLE);

        if(isPromoteCard(pos)){
            String promoteAppId = objPCard.GetPromoteAppID(pos);

            ibtnPuzzle.setImageResource(R.drawable.puzzle);
            isMyDrawEnabled2 = false;
            isMyDrawEnabled = true;

            boolean PrmoteCardVisable = objPCard.GetData_HasShowPromoteCard(promoteAppId);
            // An unopened gift card hides the puzzle and both speech buttons and allows no
            // drawing.
            if(!PrmoteCardVisable){
                isMyDrawEnabled = false;
                ibtnPuzzle.setVisibility(View.INVISIBLE);
                ibtnCardSpeech1.setVisibility(View.INVISIBLE);
                ibtnCardSpeech2.setVisibility(View.INVISIBLE);
            } else {
                ibtnPuzzle.setVisibility(View.VISIBLE);
                ibtnCardSpeech1.setVisibility(View.VISIBLE);

                // On an opened promotional card, speech 2 is removed when no second-language path
                // is set.
                if(gv.objAppData.getSecLangPath().isEmpty()) {
                    ibtnCardSpeech2.setVisibility(View.GONE);
                }else {
                    ibtnCardSpeech2.setVisibility(View.VISIBLE);
                }
            }
        } else if (gv.AdditionCardsCount >0 && pos==g.getAdapter().getCount()-1) {
            isMyDrawEnabled = false;
            ibtnCardSpeech2.setVisibility(View.GONE);
            isMyDrawEnabled2 = false;
        } else if (Speech2ClickIdx!=-1){
            isMyDrawEnabled = true;
            ibtnPuzzle.setImageResource(R.drawable.puzzle);
        } else {
            // On the picture side the button shows the pen state, and pen mode locks the gallery
            // so strokes do not swipe cards.
            isMyDrawEnabled = false;
            if (isMyDrawEnabled2) {
                ibtnPuzzle.setImageResource(R.drawable.pen_on);
                g.isEnabled = false;
            }else {
                ibtnPuzzle.setImageResource(R.drawable.pen_off);
                g.isEnabled = true;
            }
        }

        if (myDrawView2 != null) {

            // The canvas is wiped on every call, so anything that triggers this method, such as
            // UpdateFunBar, discards pen strokes.
            myDrawView2.Clear();
            myDrawView2.setEnabled(isMyDrawEnabled2);

            if (isMyDrawEnabled2) {
                AdjuestDrawingView();
                myDrawView2.setPaintColor(MyTools.getColor(this, R.color.DrawPen_Blue));
                myDrawView2.setLineStyle(getString(R.string.TracePenWidth));
            }

        }

    }

    // 依卡片標題列與卡片圖片位置調整畫板邊界
    void AdjuestDrawingView(){
        // The top margin is the distance from the screen title bar to the bottom of the card's own
        // title bar, plus half the gap down to the card image when that gap is positive. The
        // bottom margin is half the top. For example, with bottoms at 200 and 320 and the image
        // top at 360, the top margin is 120 + 20 = 140 and the bottom margin is 70.
        View vv = g.getSelectedView();
        if (vv != null) {
            Rect rcCardTitleBar = new Rect();
            LinearLayout llCardTitleBar = vv.findViewById(R.id.llCardTitleBar);
            llCardTitleBar.getGlobalVisibleRect(rcCardTitleBar);

            Rect rcTitleBar = new Rect();
            ConstraintLayout clTitleBar = findViewById(R.id.clTitleBar);
            clTitleBar.getGlobalVisibleRect(rcTitleBar);

            Rect rcCard = new Rect();
            ImageView ivCard = vv.findViewById(R.id.ivCard);
            ivCard.getGlobalVisibleRect(rcCard);

            int topMargin = rcCardTitleBar.bottom - rcTitleBar.bottom;
            int halfGap = (rcCard.top - rcCardTitleBar.bottom) / 2;
            if (halfGap > 0) {
                topMargin += halfGap;
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)myDrawView2.getLayoutParams();
            lp.topMargin = topMargin;
            lp.bottomMargin = topMargin / 2;
            myDrawView2.requestLayout();
        }
    }

    @Override
    public void StartActivityForResult_Puzzle(Intent intent, Bundle b, int action){
        // CateID goes back to this app's own id after the inherited call, so the puzzle opens on
        // this deck even if a promotional card changed it.
        super.StartActivityForResult_Puzzle(intent,  b,  action);
        gv.CateID=getContext().getString(R.string.cid);

        isClickPuzzle = true;
        // Opens Puzzle_C with plain startActivity and the "c" card type, so no result returns to
        // this activity.
        b.putString("CardType", "c");
        intent.replaceExtras(b);
        intent.setClass(Card_B1.this,Puzzle_C.class);
        startActivity(intent);
    }

    @Override
    public void StartActivity_Collection(Intent intent){
        super.StartActivity_Collection(intent);

        // Opens Coll_A1 with request code 2.
        intent.setClass(Card_B1.this, Coll_A1.class);
        startActivityForResult(intent,2);
    }

    @Override
    public int GetTotalCards() {
        // Promotional cards add three gallery positions to the inherited count whenever the
        // setting allows them.
        if(isShowHomePagePromoteCards()){
            return super.GetTotalCards() + 3; // 3 promote card
        }
        return super.GetTotalCards();
    }

    /**
     * Pure builds never show promotional cards. Test mode always shows them. Otherwise the
     * promotion manager decides.
     */
    public boolean isShowHomePagePromoteCards() {
        // check promo setting
        if (gv.objPromoMgr.isPureVer()) {
            return false;
        } else {
            if (gv.objAppData.isTestMode()) {
                return true;
            } else {
                return gv.objPromoMgr.isShowHomePagePromoteCards();
            }
        }
    }

    View GetMyNormalCardView(View convertView, final int position) {
        // A position past the deck data returns convertView unchanged.
        if(position>=aryCardsData.length){
            return convertView;
        }

        // Resets the category and the data array, because a promotional view built earlier may
        // have changed them.
        gv.CateID=getString(R.string.cid);
        gv.Cards_Data_Array_ResId=R.array.cards_data_s02;
        View cardView = getCardView(convertView);

        // Control cardinfo
        LinearLayout llCardInfo = cardView.findViewById(R.id.llCardInfo);
        // Ordinary cards hide the info strip that promotional cards show.
        llCardInfo.setVisibility(View.GONE);

        LinearLayout llCardBg = cardView.findViewById(R.id.llCardBg);
        llCardBg.setBackgroundResource(R.drawable.card_bg_blue);
        LinearLayout llCard = cardView.findViewById(R.id.llCard);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)llCard.getLayoutParams();
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.Card_Margin_Bottom);

        // Obtain Card Key
        String CardKey = AppManager.getCardId(this,position);

        // Hide First Word
        LinearLayout llFirstWord=cardView.findViewById(R.id.llFirstWord);
        // Only the second-word row is used. The first-word row stays hidden on both sides.
        llFirstWord.setVisibility(View.INVISIBLE);

        LinearLayout llSecondWord=cardView.findViewById(R.id.llSecondWord);
        if(llSecondWord.getChildCount()>1){
            llSecondWord.removeViewAt(1);
        }


        // Hid Card Text1
        AutofitTextView text1 = cardView.findViewById(R.id.tvCardText1);
        text1.setVisibility(View.GONE);
        text1.setTag(CardKey);
        // Both text views get the card key as their tag and no auto-fit, so the sizes set below
        // apply unchanged.
        text1.setSizeToFit(false);

        // Hid Card Text2
        final AutofitTextView text2 = cardView.findViewById(R.id.tvCardText2);
        text2.setVisibility(View.GONE);
        text2.setTag(CardKey);
        text2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/EngTRESS.TTC"),
                Typeface.NORMAL);
        text2.setSizeToFit(false);

        // Change button background
        ImageButton btn1 = cardView.findViewById(R.id.ibFun1);
        btn1.setVisibility(View.VISIBLE);

        ImageButton btn0 = cardView.findViewById(R.id.ibFun0);
        btn0.setVisibility(View.VISIBLE);

        // get Card Btn1 & 0 state and set background
        if (AppManager.isClickBtnAB) {
            btn1.setImageResource(R.drawable.line_a);
        } else {
            btn1.setImageResource(R.drawable.line_b);
        }

        if (AppManager.isClickBtnBS) {
            btn0.setImageResource(R.drawable.lowcase);
        } else {
            btn0.setImageResource(R.drawable.upcase);
        }


        // Set Button Click Event Listion
        btn1.setOnClickListener(Card_AB_BtnClick);
        btn0.setOnClickListener(Card_BS_BtnClick);


        // Keeps this card's word-button row so its visibility can be set below.
        llWordBtns = cardView.findViewById(R.id.llWordBtns);

        // set card image
        try {
            ImageView iv = cardView.findViewById(R.id.ivCard);
            iv.setOnClickListener (CardText1Click);

            String ImagePath="";

            // Word side: blank background, no line or case buttons, the word shown, and three
            // word-image buttons.
            if (Speech2ClickIdx == position){
                llCardBg.setBackgroundResource(R.drawable.card_bg);
                btn1.setVisibility(View.GONE);
                btn0.setVisibility(View.GONE);

                // Show Second Word
                llSecondWord.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);

                // The word buttons are hidden while myDrawView is enabled, so they do not sit
                // under strokes.
                if(myDrawView.isEnabled()){
                    llWordBtns.setVisibility(View.INVISIBLE);
                } else{
                    llWordBtns.setVisibility(View.VISIBLE);
                }

                Button winBtns[]=new Button[3];
                winBtns[0] = cardView.findViewById(R.id.btnWord1);
                winBtns[1] = cardView.findViewById(R.id.btnWord2);
                winBtns[2] = cardView.findViewById(R.id.btnWord3);

                // Every button is dimmed to 0.6 and gets its index as a tag for CardWrodBtnClick.
                for(int i=0;i<winBtns.length;i++){
                    winBtns[i].clearAnimation();
                    winBtns[i].setTag(i);
                    winBtns[i].setOnClickListener(CardWrodBtnClick);
                    MyTools.addClickEffectToView(winBtns[i]);
                    winBtns[i].setAlpha(0.6f);
                }

                // The chosen button is shown at full opacity and pulses. curCardWordImgIdx must
                // stay within 0 to 2 for this array.
                winBtns[AppManager.curCardWordImgIdx].setAlpha(1.0f);
                winBtns[AppManager.curCardWordImgIdx].startAnimation(aBreathing);

                // Set Second Word - Card Color
                String CardWordText2 = GetCardText2(position);
                // In lowercase mode the lowered word also feeds the image path lookup below.
                if (AppManager.isClickBtnBS) {
                    CardWordText2 = CardWordText2.toLowerCase();
                }
                text2.setText(CardWordText2);
                text2.setOnClickListener (CardText2Click);

                // Set Text Size
                float txtSize=getResources().getDimension(R.dimen.Name_SEC_Size2);
                text2.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtSize);
                text2.setTextColor(text1.getCurrentTextColor());

                // Set Card Image As SoundBox Event
                iv.setOnClickListener(null);
                iv.setOnClickListener(MyCardClick);

                // Change Secand word
                ImagePath=AppManager.getCardWordImagePath(this, gv.CateID, CardWordText2);

                if (isMyDrawEnabled) {
                    ibtnPen.setVisibility(View.VISIBLE);
                }

            } else {
                // Picture side: no word buttons, and the image comes from the card key.
                llWordBtns.setVisibility(View.INVISIBLE);
                ImagePath=AppManager.getCardImagePath(this, gv.CateID, CardKey);
            }

            // The palette is hidden whenever the pen button is not shown.
            if(ibtnPen.getVisibility()!=View.VISIBLE) {
                ibtnPalette.clearAnimation();
                ibtnPalette.setVisibility(View.INVISIBLE);
            }

            Bitmap bitmap = MyTools.getBitmapFromAsset(this, ImagePath);
            iv.setImageBitmap(bitmap);

            // Done for both sides, after the image is set.
            CheckAndPlayFinishEffect(position, cardView);

        } catch (Exception e) {
            // Any failure while building the card is printed, and the partly built view is still
            // returned.
            e.printStackTrace();
        }
        return cardView;
    }

    void ClearAnimOnCard(){
        // Removes every transient effect from the current card: the title-bar word, its text and
        // the hand hint.
        aCardWord.cancel();

        if(txtCardTitleBarMsg!=null) {
            txtCardTitleBarMsg.setText("");
            txtCardTitleBarMsg.clearAnimation();
        }

        if (amHandClick != null) {
            amHandClick.cancel();
        }

        if (ibTouch != null) {
            // The touch hint is removed from view, not just stopped.
            ibTouch.setVisibility(View.GONE);
            ibTouch.clearAnimation();
        }
    }

    View GetPromoteCardView(View convertView, final int position, String promoteAppId) {
        // Until opened, a promotional position shows only its gift view, which opens it on tap.
        boolean HasAppear = objPCard.GetData_HasShowPromoteCard(promoteAppId);
        if(!HasAppear) {
            isMyDrawEnabled = false;
            View v = objPCard.GetPresentView(promoteAppId);
            v.setOnClickListener(PresentCardClick);
            return getCardRootLayout(convertView, v);
        }

        // Opened promotional cards allow drawing on myDrawView.
        isMyDrawEnabled = true;

        View cardView = ProcPrmoteCard(promoteAppId);
        // Promotional cards have no word-image buttons.
        llWordBtns = cardView.findViewById(R.id.llWordBtns);
        llWordBtns.setVisibility(View.GONE);

        if(cardView != null) {
            EcoGallery.LayoutParams mLayoutParams = new EcoGallery.LayoutParams(EcoGallery.LayoutParams.MATCH_PARENT, EcoGallery.LayoutParams.MATCH_PARENT);
            cardView.setLayoutParams(mLayoutParams);

            // Shows the promotional app's name. The card name kept in the tag is later read to
            // find its voice file.
            LinearLayout llCardInfo = cardView.findViewById(R.id.llCardInfo);
            llCardInfo.setVisibility(View.VISIBLE);

            TextView tvCardInfo=cardView.findViewById(R.id.tvCardInfo);
            tvCardInfo.setText(objPCard.GetPromoteAppName(position));

            String CardName = getPromoteCardName(position);
            tvCardInfo.setTag(CardName);

            ImageButton ibFun0 = cardView.findViewById(R.id.ibFun0);
            ibFun0.setVisibility(View.VISIBLE);

            String promote_pkg = objPCard.GetPromoteAppPkgName(position);
            // The action button runs the promotional app when it is installed and opens its store
            // page when it is not.
            boolean installed = MyTools.CheckAppExist(this, promote_pkg);
            if(installed){
                ibFun0.setImageResource(R.drawable.go_right);
                ibFun0.setOnClickListener(PromoteCard_GoToAppClick);
            } else {
                ibFun0.setImageResource(R.drawable.download);
                ibFun0.setOnClickListener(PromoteCard_DownloadClick);
            }

            MyTools.addClickEffectToImageView(ibFun0);

            return cardView;
        }
        return convertView;
    }

    boolean isPromoteCard(int pos){
        // A position counts as promotional only when the feature is on and objPCard has a
        // non-empty app id for it.
        if(isShowHomePagePromoteCards()) {
            String promoteAppId = objPCard.GetPromoteAppID(pos);
            return !promoteAppId.isEmpty();
        }
        return false;
    }

    void PlayPromoteCardVoice(String appCode){
        // Works as a toggle: a tap while the voice plays stops it, and otherwise the voice starts.
        View vv = g.getSelectedView();
        ImageButton ibFun1 = vv.findViewById(R.id.ibFun1);

        if(mpVoice != null && mpVoice.isPlaying()){
            StopVoiceAndAnim();
            UpdateCard();
            return;
        }

        try {
            TextView tvCardInfo=vv.findViewById(R.id.tvCardInfo);
            // Reads the card name stored as the info tag in GetPromoteCardView to find the voice
            // file.
            String cardEnName = (String)tvCardInfo.getTag();
            String speechFilePath = gv.objAppData.getSpeechFilePath(appCode, "voice", cardEnName);

            afdVoice = getAssets().openFd(speechFilePath);
            // The speaking icon is set before playback starts. The completion redraw and the catch
            // below both return it to idle.
            ibFun1.setImageResource(R.drawable.speaker_b1);

            MyTools.play8(mpVoice, afdVoice);
            // The player holds its own copy of the descriptor, so ours is closed at once and does
            // not stay open when the voice is stopped before it ends.
            afdVoice.close();
        } catch (Exception e) {
            // Any failure to open or play the file restores the idle icon and shows a dialog.
            ibFun1.setImageResource(R.drawable.speaker_a1);
            MyTools.ShowDialog1(getContext(), "Error", "File not found!");
        }
    }

    String getPromoteCardName(int pos){
        // Reads the name of the first entry in the matching promo data array. An empty app id
        // gives "".
        String promoteAppId = objPCard.GetPromoteAppID(pos);

        if(!promoteAppId.isEmpty()) {
            int resId = 0;
            if(promoteAppId.equals("c01")){
                resId = R.array.cards_data_c01;
            } else if(promoteAppId.equals("c02")){
                resId = R.array.cards_data_c02;
            } else if(promoteAppId.equals("c03")){
                resId = R.array.cards_data_c03;
            }

            String[] aryCards = getResources().getStringArray(resId);
            return gv.objAppData.getCardName(aryCards, 0, false);
        }
        return "";
    }

    @Override
    public String GetSpeech1FilePath(int pos){
        // Speech 1 for a promotional card uses the first-language path and the lower-cased card
        // name.
        if(isPromoteCard(pos)) {
            String CardName = getPromoteCardName(pos);
            CardName = CardName.toLowerCase();
            String PromoteAppID = objPCard.GetPromoteAppID(pos);
            return gv.objAppData.getSpeechFilePath(PromoteAppID, gv.objAppData.getFirstLangPath(), CardName);
        }

        // Ordinary cards reset the category id and use the position to locate the speech file.
        gv.CateID = getString(R.string.cid);
        return AppManager.getCardSpeechPath (this, gv.CateID, pos);
    }

    @Override
    public String GetCardText1(int pos){
        // The text comes from the only entry when the data has exactly one card, or from the first
        // entry of a promo set. Otherwise it is "".
        String Text1 = "";

        if(aryCardsData.length==1){
            Text1 = gv.objAppData.getCardText1(aryCardsData, 0);
        } else if(isPromoteCard(pos)) {
            String[] aryData = getPromoteCardResData(pos);
            Text1 = gv.objAppData.getCardText1(aryData, 0);
        }
        return Text1;
    }

    @Override
    public String GetCardText2(int pos){
        // Ordinary cards return text only on the word side. The picture side gets "".
        String Text2 = "";

        if(aryCardsData.length==1){
            Text2 = gv.objAppData.getCardText2(aryCardsData, 0);
        } else if(isPromoteCard(pos)) {
            String[] aryData = getPromoteCardResData(pos);
            Text2 = gv.objAppData.getCardText2(aryData, 0);
        } else if(Speech2ClickIdx!=-1){
            Text2 = AppManager.getCardWordText(this, pos, true);
        }
        return Text2;
    }


    /**
     * Maps the three promo ids to their data arrays. Any other id returns null.
     */
    String[] getPromoteCardResData(String promoteAppId){
        int resId = 0;
        if(promoteAppId.equals("c01")){
            resId = R.array.cards_data_c01;
        } else if(promoteAppId.equals("c02")){
            resId = R.array.cards_data_c02;
        } else if(promoteAppId.equals("c03")){
            resId = R.array.cards_data_c03;
        }

        if(resId == 0){
            return null;
        }

        return getResources().getStringArray(resId);
    }

    String[] getPromoteCardResData(int pos){
        String promoteAppId = objPCard.GetPromoteAppID(pos);

        // Positions with no promo id return null.
        if(!promoteAppId.isEmpty()) {
            return getPromoteCardResData(promoteAppId);
        }
        return null;
    }


    @Override
    public Bitmap GetCardImage(int position) {
        // The category and image folder come from global state set by whoever built the view last,
        // such as the promo builders or the adapter's reset to "cards_a".
        String CatID = gv.CateID;
        String ImagePath = gv.objAppData.CardImagePath;
        Bitmap bitmap = null;

        if (CatID.length()>0) {
            String[] aryCards = null;

            // Only c01 to c03 are handled here, and other non-empty categories use the inherited
            // lookup. For example, c02 with the cut flag on reads from "cards_b".
            if(CatID.equals("c01")){
                aryCards = getResources().getStringArray(R.array.cards_data_c01);
            } else if(CatID.equals("c02")){
                aryCards = getResources().getStringArray(R.array.cards_data_c02);
                if (objPCard.c02_isCut) {
                    ImagePath = "cards_b";
                }
            } else if(CatID.equals("c03")){
                aryCards = getResources().getStringArray(R.array.cards_data_c03);
            } else {
                return super.GetCardImage(position);
            }

            String CardName = gv.objAppData.getCardName(aryCards, position, false);
            bitmap = gv.objAppData.getCardBitmap(CatID, ImagePath, CardName);
        } else {
            bitmap = super.GetCardImage(position);
        }
        return bitmap;
    }

    View ProcPrmoteCard(String promoteAppId){
        // Builds the card view for a known promo id. Any other id returns null.
        if(promoteAppId.equals("c01")){
            return GetPrmoteCardsView_C01();
        } else if(promoteAppId.equals("c02")){
            return GetPrmoteCardsView_C02();
        } else if(promoteAppId.equals("c03")){
            return GetPrmoteCardsView_C03();
        } else if(promoteAppId.equals("c25")){
            return GetPrmoteCardsView_C25();
        }
        return null;
    }


    View GetPrmoteCardsView_C01(){
        // The library adapter is reused by loading the promo data, zeroing the extra-card count,
        // rendering entry 0 and then restoring both. The restore must follow getView, or the main
        // deck would render from the promo data.
        gv.CateID = "c01";

        // Get Card Res
        aryCardsData = this.getResources().getStringArray(R.array.cards_data_c01);
        final int iAppCards = gv.AdditionCardsCount;
        gv.AdditionCardsCount = 0;

        my.card.lib.activity.Card.ViewAdapter objAdapater = new my.card.lib.activity.Card.ViewAdapter(getContext());
        View cardView = objAdapater.getView(0, null, null);
        ImageButton ibFun1 = cardView.findViewById(R.id.ibFun1);
        // The speaker icon follows whether a voice is playing when the view is rebuilt.
        if(mpVoice != null && mpVoice.isPlaying()){
            ibFun1.setImageResource(R.drawable.speaker_b1);
        } else {
            ibFun1.setImageResource(R.drawable.speaker_a1);
        }

        ibFun1.setVisibility(View.VISIBLE);
        ibFun1.setOnClickListener(PromoteCardC01Fun01BtnClick);

        // Reload Card Res
        gv.AdditionCardsCount = iAppCards;
        // Reloads the main deck from the resource id saved in GetMyNormalCardView.
        aryCardsData = this.getResources().getStringArray(gv.Cards_Data_Array_ResId);

        return cardView;
    }

    View GetPrmoteCardsView_C02(){
        gv.CateID = "c02";

        aryCardsData = this.getResources().getStringArray(R.array.cards_data_c02);
        final int iAppCards = gv.AdditionCardsCount;
        gv.AdditionCardsCount = 0;

        my.card.lib.activity.Card.ViewAdapter objAdapater = new my.card.lib.activity.Card.ViewAdapter(getContext());
        View cardView = objAdapater.getView(0, null, null);
        ImageButton ibFun1 = cardView.findViewById(R.id.ibFun1);
        ibFun1.setVisibility(View.VISIBLE);

        // The knife icon follows the current cut state.
        if(objPCard.c02_isCut) {
            ibFun1.setImageResource(R.drawable.knife_b);
        } else {
            ibFun1.setImageResource(R.drawable.knife_a);
        }

        ibFun1.setOnClickListener(PromoteCardC02Fun01BtnClick);

        // Reload Card Res
        gv.AdditionCardsCount = iAppCards;
        aryCardsData = this.getResources().getStringArray(gv.Cards_Data_Array_ResId);

        return cardView;
    }

    View GetPrmoteCardsView_C03(){
        gv.CateID = "c03";
        
        aryCardsData = this.getResources().getStringArray(R.array.cards_data_c03);
        final int iAppCards = gv.AdditionCardsCount;
        gv.AdditionCardsCount = 0;

        my.card.lib.activity.Card.ViewAdapter objAdapater = new my.card.lib.activity.Card.ViewAdapter(getContext());
        View cardView = objAdapater.getView(0, null, null);
        ImageButton ibFun1 = cardView.findViewById(R.id.ibFun1);
        // The icon always starts idle, whatever the player is doing.
        ibFun1.setImageResource(R.drawable.speaker_a1);
        ibFun1.setVisibility(View.VISIBLE);
        ibFun1.setOnClickListener(PromoteCardC03Fun01BtnClick);

        // Reload Card Res
        gv.AdditionCardsCount = iAppCards;
        aryCardsData = this.getResources().getStringArray(gv.Cards_Data_Array_ResId);

        return cardView;
    }

    View GetPrmoteCardsView_C25()
    {
        // This card gets no function button handler.
        gv.CateID = "c25";

        // Get Card Res
        aryCardsData = this.getResources().getStringArray(R.array.cards_data_c25);
        final int iAppCards = gv.AdditionCardsCount;
        gv.AdditionCardsCount = 0;

        my.card.lib.activity.Card.ViewAdapter objAdapater = new my.card.lib.activity.Card.ViewAdapter(getContext());
        View cardView = objAdapater.getView(0, null, null);

        // Reload Card Res
        gv.AdditionCardsCount = iAppCards;
        aryCardsData = this.getResources().getStringArray(gv.Cards_Data_Array_ResId);

        return cardView;
    }

    void StopVoiceAndAnim(){
        // Stops and resets the voice player, then ends the bounce on the selected card image.
        if (mpVoice != null) {
            mpVoice.stop();
            mpVoice.reset();
        }

        if(g != null) {
            View vv = g.getSelectedView();
            if (vv != null) {
                ImageView iv = vv.findViewById(R.id.ivCard);

                if (iv != null) {
                    iv.clearAnimation();
                }
            }
        }

        if(aVoiceAnim != null){
            aVoiceAnim.cancel();
        }
    }

    void InitVoiceMidiaPlayer(){
        // The old player is released before a new one is created, so only one voice player exists
        // at a time.
        if (mpVoice != null) {
            mpVoice.reset();
            mpVoice.release();
        }

        mpVoice = new MediaPlayer();
        mpVoice.setOnErrorListener(onVoiceErrorListener);
        mpVoice.setOnCompletionListener(onVoiceCompletionListener);
        mpVoice.setOnPreparedListener(onVoicePreparedListener);
    }

    @Override
    public void RestoreData(){
        super.RestoreData();

        // Both flags default to false when this category has nothing stored.
        SharedPreferences settings = getSharedPreferences(gv.CateID, Context.MODE_PRIVATE);
        AppManager.isClickBtnAB=settings.getBoolean(Card_B1.PREF_CURRCARDAorB, false);
        AppManager.isClickBtnBS=settings.getBoolean(Card_B1.PREF_CURRCARDBorS, false);
    }

    @Override
    public void SaveData(){
        super.SaveData();

        SharedPreferences settings = getSharedPreferences(gv.CateID, Context.MODE_PRIVATE);
        // Each flag is written with its own synchronous commit.
        settings.edit().putBoolean(Card_B1.PREF_CURRCARDAorB, AppManager.isClickBtnAB).commit();
        settings.edit().putBoolean(Card_B1.PREF_CURRCARDBorS, AppManager.isClickBtnBS).commit();

        // Positions beyond the main deck are saved as 0. For example, with 26 cards a promotional
        // position of 27 is stored as card 0.
        int pos = GetCardRealPos();
        int totalCards = gv.objAppData.getTotalCardsCount(null);
        if(pos>totalCards-1){
            pos = 0;
        }

        gv.objAppData.SaveCurrCardIdx(gv.vm_card.card_mode, pos);
    }

    @Override
    public boolean CheckSpeechRunOrNot(final int pos) {
        // Speech is blocked on the extra last card, and on promotional cards until they are
        // opened.
        if (gv.AdditionCardsCount >0 && pos==GetTotalCards()-1) {
            return false;
        }else if (isPromoteCard(pos)) {
            String promoteAppId = objPCard.GetPromoteAppID(pos);
            return objPCard.GetData_HasShowPromoteCard(promoteAppId);
        }else {
            return super.CheckSpeechRunOrNot(pos);
        }
    }

    @Override
    public boolean CheckPuzzleRunOrNot(final int pos) {
        // Same rule as CheckSpeechRunOrNot, applied to the puzzle and pen button.
        if (gv.AdditionCardsCount >0 && pos==GetTotalCards()-1) {
            return false;
        }else if(isPromoteCard(pos)) {
            String promoteAppId = objPCard.GetPromoteAppID(pos);
            return objPCard.GetData_HasShowPromoteCard(promoteAppId);
        }else {
            return super.CheckPuzzleRunOrNot(pos);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // A fresh voice player and pulse animation are created before the base class resumes.
        InitVoiceMidiaPlayer();
        aBreathing = AnimationUtils.loadAnimation(this, R.anim.breathing);
        super.onResume();
    }

    @Override
    public void onPause() {

        // The voice player is released and set to null here. A later tap that reaches mpVoice
        // before onResume finds no player.
        if (mpVoice != null) {
            mpVoice.reset();
            mpVoice.release();
            mpVoice = null;
        }

        ClearAnimOnCard();

        if(aBreathing!=null) {
            aBreathing.cancel();
            aBreathing=null;
        }

        super.onPause();
    }


    int GetCardRealPos() {
        // This is the raw gallery index, including promotional positions.
        return g.getSelectedItemPosition();
    }



    public class CustomViewAdapter extends Card.myViewAdapter {
        public CustomViewAdapter(Context context) {
            super(context);
        }

        public int getCount() {
            return GetTotalCards();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.e("getView","position="+position+",convertView="+( (convertView==null) ? "Null" : "Not Null" ) );

            // Marks card rendering for the inherited class around the build of each view.
            isCardRender = true;

            // The category and image folder are reset for each view, because promo views and
            // GetCardImage change them.
            gv.CateID = getContext().getString(R.string.cid);
            gv.objAppData.CardImagePath = "cards_a";

            // The extra last card uses the inherited view. It is wrapped with a null convert view,
            // so convertView is not reused for it.
            if(gv.AdditionCardsCount>0 && position==GetTotalCards()-1) {
                // The extra last card is wrapped with a null convert view, so the recycled view is
                // never reused for it.
                View v = super.getView(position, convertView, parent);
                isCardRender = false;
                return getCardRootLayout(null, v);
            } else if(isPromoteCard(position)){
                String promoteAppId = objPCard.GetPromoteAppID(position);
                View v = GetPromoteCardView(convertView, position, promoteAppId);
                isCardRender = false;
                return v;
            }

            View v = GetMyNormalCardView(convertView, position);
            isCardRender = false;
            return v;
        }
    }

    public void PlayPuzzleBtnZoomOutAnim() {

        Animation aSpin = AnimationUtils.loadAnimation(getContext(),
                R.anim.zoom_out_center);
        // The shrink takes 300 ms and fill-after holds it until the zoom-in replaces it.
        aSpin.setDuration(300);
        aSpin.setFillBefore(true);
        aSpin.setFillAfter(true);

        ibtnPuzzle.clearAnimation();
        ibtnPuzzle.startAnimation(aSpin);
    }

    public void PlayPuzzleBtnZoomInAnim() {
        Animation aZoom=AnimationUtils.loadAnimation(getContext(),
                R.anim.zoom_in_center);
        aZoom.setInterpolator(new AccelerateDecelerateInterpolator());
        // The button grows back over 800 ms and, with no fill-after, returns to normal size when
        // done.
        aZoom.setDuration(800);
        aZoom.setFillBefore(true);
        aZoom.setFillAfter(false);
        ibtnPuzzle.clearAnimation();
        ibtnPuzzle.startAnimation(aZoom);
    }

}

/*
 * Static helpers shared by the card screens: loading asset pictures, a press-to-shrink touch
 * effect, finding, launching or showing the store page of another app by package name, resource
 * lookup by name, simple OK dialogs, and restarting a MediaPlayer on an asset. None of them keep
 * state; each works through the Context it is given.
 */
package my.card.lib.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.io.InputStream;

import abc.kids.edu.R;

public class MyTools {

    /** The picture at an asset path, or null when there is none. */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        // try-with-resources closes the stream after decoding. A missing asset throws IOException
        // and gives null; a file that is not a picture also gives null, from decodeStream.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The view shrinks a little while it is pressed. */
    public static void addClickEffectToView(View view) {
        // This replaces any touch listener already set on the view.
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setScaleX(0.9f);
                v.setScaleY(0.9f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setScaleX(1f);
                v.setScaleY(1f);
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs after the scale change.
            return false;
        });
    }

    public static void addClickEffectToImageView(ImageView view) {
        addClickEffectToView(view);
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }

    public static boolean CheckAppExist(Context context, String pkgName) {
        try {
            // Flag 0 asks for no extra package info; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void RunApp(Context context, String pkgName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        // The intent is null when the package is absent or has no launcher activity, and then
        // nothing happens.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** Opens the app's page in the store. */
    public static void GotoPlayMarket(Context context, String pkgName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
    }

    public static int getResourceIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when this package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void ShowDialog1(Context context, String title, String msg) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.OkText, null).show();
    }

    public static void ShowDialog2(Context context, int titleId, int msgId) {
        ShowDialog1(context, context.getString(titleId), context.getString(msgId));
    }

    /** Plays an asset's sound from its start on the player. */
    public static void play8(MediaPlayer mp, AssetFileDescriptor afd) throws IOException {
        // reset() returns the player to idle, which setDataSource requires, so one player can be
        // reused for asset after asset. prepare() is synchronous and returns once the file can
        // play.
        mp.reset();
        mp.setDataSource(afd);
        mp.prepare();
        mp.start();
    }
}

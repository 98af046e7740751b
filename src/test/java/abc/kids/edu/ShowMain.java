/*
 * Starts Card_B1 from the launch intent on a 360x640 dp medium-density screen, draws the window's
 * decor view into a bitmap with native graphics, and writes it as a PNG to target/card.png. It
 * asserts nothing; its only output is the picture of the rendered screen.
 */
package abc.kids.edu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Not a test: mvn -q test -Dtest=ShowMain starts the app as its launcher does and writes target/card.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShowMain {
    @Test
    public void show() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("abc.kids.edu");
        Activity activity = Robolectric.buildActivity(Card_B1.class, launch).setup().get();
        View view = activity.getWindow().getDecorView();
        // At mdpi one dp is one pixel, so the bitmap takes the decor view's pixel size within the
        // 360 by 640 screen.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder must exist; otherwise FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/card.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/card.png " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}

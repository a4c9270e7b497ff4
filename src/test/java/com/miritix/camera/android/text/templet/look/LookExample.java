/*
 * Renders the templet once onto a 720x720 black bitmap and saves it as a PNG. It first prints the
 * app name and logo string read through R, and last prints the box the templet reports. A "text"
 * system property, when set and not empty, replaces the templet's default text before drawing.
 */
package com.miritix.camera.android.text.templet.look;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Does the host camera app's part: loads the plug-in with its own Resources, draws the templet and
 * writes target/look.png. Run with: mvn -B -q test -Dtest=LookExample -Dtext="..."
 */
@RunWith(RobolectricTestRunner.class)
public class LookExample {

    @Test
    public void run() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        System.out.println(resources.getString(R.string.app_name) + ": " + resources.getString(R.string.text_templet_logo));
        RectF bound = new RectF(0, 0, 720, 720);
        // The bound serves as the layout area here and as the clip rectangle in draw below.
        PluginTextTemplet templet = new PluginTextTemplet(resources, "stubs/fonts/", bound);
        String text = System.getProperty("text");
        // If the property is absent or empty, setText is skipped, so the templet's default texts
        // are drawn.
        if (text != null && !text.isEmpty()) {
            templet.setText(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        templet.draw(new Canvas(bitmap), bound);
        try (FileOutputStream out = new FileOutputStream("target/look.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("valid rect: " + templet.getValidRect().toShortString());
    }
}

/*
 * Puts each of the four single-text templets, made through a shared factory list, through the same
 * checks for default text, centring, scale, copying, fonts, line stacking, alignment and borders.
 * It reuses the bitmap and pixel-count helpers and the colour predicates from
 * PluginTextTempletTest. Every templet is first made with the 720x720 bound and no source, then
 * some are copied from an edited templet.
 */
package com.miritix.camera.android.text.templet.look;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;

import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.SingleTextTemplet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import static com.miritix.camera.android.text.templet.look.PluginTextTempletTest.BOUND;
import static com.miritix.camera.android.text.templet.look.PluginTextTempletTest.FONTS;
import static com.miritix.camera.android.text.templet.look.PluginTextTempletTest.LIT;
import static com.miritix.camera.android.text.templet.look.PluginTextTempletTest.PINK;
import static com.miritix.camera.android.text.templet.look.PluginTextTempletTest.assertCentre;
import static com.miritix.camera.android.text.templet.look.PluginTextTempletTest.count;
import static com.miritix.camera.android.text.templet.look.PluginTextTempletTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SimpleTextTempletTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private final float dp = res.getDisplayMetrics().density;

    /**
     * Each factory takes a bound and a source templet, where null means a fresh templet. The order
     * matches the group's children, so index i should give the i-th default text.
     */
    private final List<BiFunction<RectF, ITextTemplet, SingleTextTemplet>> simples = Arrays.asList(
            (bound, old) -> new Simple1TextTemplet(res, FONTS, bound, old),
            (bound, old) -> new Simple2TextTemplet(res, FONTS, bound, old),
            (bound, old) -> new Simple3TextTemplet(res, FONTS, bound, old),
            (bound, old) -> new Simple4TextTemplet(res, FONTS, bound, old));

    @Test
    public void eachWorksOnItsOwnFreshAndCopied() {
        String[] texts = {"LOOK", "DEEPITEM", "THEN YOU WILL\nUNDERSTAND", "A+CAMERA"};
        for (int i = 0; i < 4; i++) {
            SingleTextTemplet fresh = simples.get(i).apply(BOUND, null);
            assertEquals(texts[i], fresh.getText());
            assertCentre(360, 360, fresh.getValidRect());
            assertEquals(1f, fresh.getScale(), 0f);
            // Unlike the group, each single templet returns the factor 7 unchanged, so none of
            // them cuts this factor.
            assertEquals(7f, fresh.ensureScale(7f), 0f);
            RectF inside = new RectF(fresh.getValidRect());
            inside.inset(2 * dp, 2 * dp);
            // A count of more than 20 lit pixels inside the 2dp-inset box shows that text was
            // drawn.
            assertTrue(count(render(fresh, BOUND), inside, LIT) > 20);

            fresh.setScale(2f);
            fresh.rotate(45f);
            fresh.move(30f, 40f);
            SingleTextTemplet copy = simples.get(i).apply(new RectF(0, 0, 100, 100), fresh);
            // The centre moved by (30, 40) from (360, 360) gives (390, 400); the copy's 100x100
            // bound does not move it.
            assertCentre(390, 400, copy.getValidRect());
            assertEquals(2f, copy.getScale(), 0f);
            assertEquals(45f, copy.getRotate(), 0f);
            assertEquals(fresh.getValidRect().width(), copy.getValidRect().width(), 0.01f);

            copy.setText("NEW WORDS HERE");
            assertCentre(390, 400, copy.getValidRect());
        }
    }

    @Test
    public void defaultFontLoadsFromTheTypefaceFolder() {
        SingleTextTemplet logo = simples.get(0).apply(BOUND, null);
        float width = logo.getValidRect().width();
        // No such file exists, so the typeface falls back to the default one. The width then
        // differs from the width under the templet's own font.
        logo.setFont("missing", FONTS + "missing.otf");
        assertNotEquals(width, logo.getValidRect().width(), 1f);
    }

    @Test
    public void scaleIsAcceptedWholeWhileFontStopsAt100dp() {
        SingleTextTemplet logo = simples.get(0).apply(BOUND, null);
        assertEquals(3f, logo.setScale(3f), 0f);
        assertEquals(3f, logo.getScale(), 0f);
        // The factor is accepted in full, yet the font size itself stops at the 100dp ceiling.
        assertEquals(100 * dp, logo.getFontSize(), 0.01f);
    }

    @Test
    public void linesOfTextStackInEveryTemplet() {
        for (BiFunction<RectF, ITextTemplet, SingleTextTemplet> simple : simples) {
            SingleTextTemplet templet = simple.apply(BOUND, null);
            templet.setText("AB");
            float oneLine = templet.getValidRect().height();
            templet.setText("AB\nCD");
            // The 2dp tolerance allows for line spacing that is not exactly twice one line.
            assertEquals(2 * oneLine, templet.getValidRect().height(), 2 * dp);
        }
    }

    @Test
    public void alignPlacesTheShorterLine() {
        // Index 2 has two lines, and the second, "UNDERSTAND", is the shorter one. The lower half
        // of the box, inset 2dp, frames it.
        SingleTextTemplet twoLines = simples.get(2).apply(BOUND, null);
        RectF secondLine = new RectF(twoLines.getValidRect());
        secondLine.top = secondLine.centerY();
        secondLine.inset(2 * dp, 2 * dp);
        float centred = leftmostLit(render(twoLines, BOUND), secondLine);
        twoLines.setAlign(Layout.Alignment.ALIGN_NORMAL);
        // Normal alignment must start the second line more than 5dp further left than centred
        // alignment does.
        assertTrue(leftmostLit(render(twoLines, BOUND), secondLine) < centred - 5 * dp);
    }

    @Test
    public void dashedBorderIsHalfWhiteAndPinkWhenSelected() {
        SingleTextTemplet logo = simples.get(0).apply(BOUND, null);
        logo.setTextAlpha(0f);
        Bitmap bitmap = render(logo, BOUND);
        assertTrue(count(bitmap, BOUND, LIT) > 20);
        // Each border pixel must be grey (red equal to blue) with red at most 128, so no pixel is
        // brighter than half white.
        assertEquals(0, count(bitmap, BOUND, c -> Color.red(c) > 128 || Color.red(c) != Color.blue(c)));
        logo.setSelected(true);
        assertTrue(count(render(logo, BOUND), BOUND, PINK) > 20);
        logo.setSelfLineBound(false);
        // With the border turned off and the text hidden, nothing at all is drawn.
        assertEquals(0, count(render(logo, BOUND), BOUND, LIT));
    }

    /**
     * Columns are scanned left to right, and the first one holding a lit pixel is returned. If no
     * column is lit, area.right is returned.
     */
    private static float leftmostLit(Bitmap bitmap, RectF area) {
        for (int x = (int) area.left; x < area.right; x++) {
            if (count(bitmap, new RectF(x, area.top, x + 1, area.bottom), LIT) > 0) {
                return x;
            }
        }
        return area.right;
    }
}

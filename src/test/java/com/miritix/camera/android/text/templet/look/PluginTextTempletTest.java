/*
 * Robolectric tests that check the plug-in's group templet by drawing it and reading pixels back.
 * Each render starts from a fresh 720x720 black bitmap, and count or lit compare pixels against
 * colour predicates inside areas worked out from the templet's boxes. The Look subclass exposes
 * the four children so that their boxes and texts can be read. Sizes are built from the display
 * density, so the same assertions hold at any density. SimpleTextTempletTest imports render,
 * count, assertCentre and the predicates statically.
 */
package com.miritix.camera.android.text.templet.look;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.ShadowLayer;
import com.miritix.camera.android.edit.text.core.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.IntPredicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginTextTempletTest {

    static final String FONTS = "stubs/fonts/";
    static final String FONT_FILE = FONTS + "AkzidenzGrotesk-BoldCondAlt/com.miritix.camera.android.text.font.akzidenzgrotesk-boldcondalt.otf";
    static final RectF BOUND = new RectF(0, 0, 720, 720);
    /**
     * On a black background a pixel counts as drawn when its red or green channel is above 60, and
     * blue is not checked; white text, the white borders and green text all pass.
     */
    static final IntPredicate LIT = c -> Color.red(c) > 60 || Color.green(c) > 60;
    /**
     * Matches a pixel whose red is more than twice its green, with blue between the two; for
     * example (240, 90, 180) passes, while white or grey fails because red equals green.
     */
    static final IntPredicate PINK = c -> Color.red(c) > 2 * Color.green(c) && Color.blue(c) > Color.green(c) && Color.red(c) > Color.blue(c);

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    /**
     * Density converts dp to pixels; at density 1.5, for example, pad is 15px.
     */
    private final float dp = res.getDisplayMetrics().density;
    private final float pad = 10 * dp;

    /** The templet as the host makes it, with its children in view. */
    private class Look extends PluginTextTemplet {
        Look(RectF bound, ITextTemplet old) {
            super(res, FONTS, bound, old);
        }

        Look() {
            super(res, FONTS, BOUND);
        }

        /**
         * The index follows the order checked in the first test: 0 is the logo, 1 the second line,
         * 2 the two-line text and 3 the last line.
         */
        ITextTemplet child(int i) {
            return mChildTextTemplet.get(i);
        }
    }

    /**
     * A new bitmap is made on each call, so pixels from an earlier render never carry into later
     * counts; clip is passed straight to draw.
     */
    static Bitmap render(ITextTemplet templet, RectF clip) {
        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        templet.draw(new Canvas(bitmap), clip);
        return bitmap;
    }

    /**
     * The loops clamp the area to 0..720, and an area wholly outside the bitmap yields 0. The
     * start is truncated to int, while the end is compared as a float, so an area from 10.7 to
     * 12.3 scans rows 10, 11 and 12.
     */
    static int count(Bitmap bitmap, RectF area, IntPredicate which) {
        int n = 0;
        for (int y = Math.max(0, (int) area.top); y < Math.min(720, area.bottom); y++) {
            for (int x = Math.max(0, (int) area.left); x < Math.min(720, area.right); x++) {
                n += which.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * The coordinates are truncated to int and must lie inside the 720x720 bitmap for getPixel.
     */
    static boolean lit(Bitmap bitmap, float x, float y) {
        return LIT.test(bitmap.getPixel((int) x, (int) y));
    }

    static void assertCentre(float cx, float cy, RectF rect) {
        assertEquals(cx, rect.centerX(), 0.01f);
        assertEquals(cy, rect.centerY(), 0.01f);
    }

    /** Widest child + 18dp by the children's heights + 26dp, 10dp padding round it, children inside. */
    private void assertBoxAroundChildren(Look look) {
        // getValidRect returns the templet's own box, so the inset is applied to a copy; insetting
        // the box itself would shrink the templet.
        RectF box = look.getValidRect();
        RectF inner = new RectF(box);
        inner.inset(pad, pad);
        float widest = 0;
        float heights = 0;
        for (int i = 0; i < 4; i++) {
            RectF child = look.child(i).getValidRect();
            widest = Math.max(widest, child.width());
            heights += child.height();
            assertTrue(inner.contains(child));
        }
        // For example, at density 1 with a widest child of 200px, the box must be 200 + 18 + 20 =
        // 238px wide.
        assertEquals(widest + 18 * dp + 2 * pad, box.width(), 0.01f);
        assertEquals(heights + 26 * dp + 2 * pad, box.height(), 0.01f);
    }

    @Test
    public void createLaysOutDefaultsInPaddedBoxAroundBoundCentre() {
        Look look = new Look();
        assertCentre(360, 360, look.getValidRect());
        assertEquals(1f, look.getScale(), 0f);
        assertEquals(0f, look.getRotate(), 0f);
        String[] texts = {"LOOK", "DEEPITEM", "THEN YOU WILL\nUNDERSTAND", "A+CAMERA"};
        for (int i = 0; i < 4; i++) {
            assertEquals(texts[i], look.child(i).getText());
        }
        assertBoxAroundChildren(look);
        // Between the second and third child: 1dp, three 1dp rules 1dp apart, 1dp.
        assertEquals(look.child(1).getValidRect().bottom + 7 * dp, look.child(2).getValidRect().top, 0.01f);
    }

    @Test
    public void copyKeepsCentreTextsScaleAndRotation() {
        Look old = new Look();
        old.setText("HELLO");
        old.child(3).setText("BYE");
        old.setScale(2f);
        old.rotate(30f);
        old.move(50f, -20f);
        Look copy = new Look(new RectF(0, 0, 100, 100), old);
        assertCentre(old.getValidRect().centerX(), old.getValidRect().centerY(), copy.getValidRect());
        assertEquals(old.getValidRect().width(), copy.getValidRect().width(), 0.01f);
        for (int i = 0; i < 4; i++) {
            assertEquals(old.child(i).getText(), copy.child(i).getText());
        }
        assertEquals(2f, copy.getScale(), 0f);
        assertEquals(30f, copy.getRotate(), 0f);
    }

    @Test
    public void drawPaintsChildrenBracketsAndRulesClippedUnlessFocused() {
        Look look = new Look();
        RectF box = look.getValidRect();
        Bitmap bitmap = render(look, BOUND);
        // This point lies 12dp along the top-left bracket's 24dp arm and half a dp into its 1dp
        // stroke; the next line checks the matching point on the bottom-right bracket.
        assertTrue(lit(bitmap, box.left + pad + 12 * dp, box.top + pad + dp / 2));
        assertTrue(lit(bitmap, box.right - pad - 12 * dp, box.bottom - pad - dp / 2));
        float rulesX = look.child(0).getValidRect().centerX();
        // The rules begin 1dp below the second child. Adding 0.5dp lands inside the first rule (1
        // to 2dp below the child), and adding 4.5dp lands inside the third (5 to 6dp).
        float rulesTop = look.child(1).getValidRect().bottom + dp;
        assertTrue(lit(bitmap, rulesX, rulesTop + dp / 2));
        assertTrue(lit(bitmap, rulesX, rulesTop + 4.5f * dp));
        RectF text = new RectF(look.child(0).getValidRect());
        // The 3dp inset keeps bracket and rule pixels out of the count, so only the logo's glyphs
        // are tested.
        text.inset(3 * dp, 3 * dp);
        assertTrue(count(bitmap, text, LIT) > 50);
        // A zero difference means no lit pixel lies outside the box, so brackets and rules stay
        // within the padding.
        assertEquals(0, count(bitmap, BOUND, LIT) - count(bitmap, box, LIT));

        RectF leftHalf = new RectF(0, 0, 360, 720);
        RectF rightHalf = new RectF(360, 0, 720, 720);
        // With the clip on the left half, the right half must stay black, and it lights up only
        // once operation focus is on.
        assertEquals(0, count(render(look, leftHalf), rightHalf, LIT));
        look.setOperationFocused(true);
        assertTrue(count(render(look, leftHalf), rightHalf, LIT) > 50);
    }

    @Test
    public void setTextRelaysOutAboutOwnCentreAndNullGivesDefaultsBack() {
        Look look = new Look();
        RectF fresh = new RectF(look.getValidRect());
        // This moves the centre from (360, 360) to (260, 410); the later asserts require setText
        // to lay out again about that moved centre.
        look.move(-100f, 50f);
        look.setText("A MUCH LONGER LINE OF TEXT");
        assertEquals("A MUCH LONGER LINE OF TEXT", look.child(2).getText());
        assertTrue(look.getValidRect().width() > fresh.width() + 50);
        assertCentre(260, 410, look.getValidRect());
        assertBoxAroundChildren(look);
        // Null gives back the default texts, and the box returns to the fresh size while keeping
        // the moved centre.
        look.setText(null);
        assertEquals("LOOK", look.child(0).getText());
        assertEquals(fresh.width(), look.getValidRect().width(), 0.01f);
        assertEquals(fresh.height(), look.getValidRect().height(), 0.01f);
        assertCentre(260, 410, look.getValidRect());
    }

    @Test
    public void setScaleCompoundsAboutCentreWithinGroupFontLimits() {
        Look look = new Look();
        float logoWidth = look.child(0).getValidRect().width();
        assertEquals(2f, look.setScale(2f), 0f);
        // The 3dp tolerance allows for text widths that do not scale exactly in proportion.
        assertEquals(2 * logoWidth, look.child(0).getValidRect().width(), 3 * dp);
        // The factors compound: 2 × 1.5 gives a scale of 3, which puts the group's 30dp font at
        // 90dp.
        assertEquals(1.5f, look.setScale(1.5f), 0f);
        assertEquals(3f, look.getScale(), 0f);
        // The group's 30dp font may reach 100dp: of a factor 2 only 10/9 is accepted.
        assertEquals(10f / 9f, look.setScale(2f), 0.001f);
        // The scale becomes 3 × 10/9 = 10/3, and the font stops at its 100dp ceiling.
        assertEquals(10f / 3f, look.getScale(), 0.001f);
        assertEquals(100 * dp, look.getFontSize(), 0.01f);
        RectF box = look.getValidRect();
        assertCentre(360, 360, box);
        // Brackets and rules grow with the scale: a bracket is 24dp long at scale 1.
        Bitmap bitmap = render(look, BOUND);
        // At a scale of 10/3 the 24dp bracket is about 80dp long, so a point 60dp along it is lit
        // only if the bracket grew.
        assertTrue(lit(bitmap, box.left + pad + 60 * dp, box.top + pad + dp));
        assertTrue(lit(bitmap, look.child(0).getValidRect().centerX(), look.child(1).getValidRect().bottom + 2.5f * dp));
    }

    @Test
    public void moveCarriesChildrenBracketsAndRules() {
        Look look = new Look();
        RectF before = new RectF(look.getValidRect());
        RectF logoBefore = new RectF(look.child(0).getValidRect());
        look.move(120f, -80f);
        RectF box = look.getValidRect();
        assertCentre(before.centerX() + 120, before.centerY() - 80, box);
        assertCentre(logoBefore.centerX() + 120, logoBefore.centerY() - 80, look.child(0).getValidRect());
        Bitmap bitmap = render(look, BOUND);
        assertTrue(lit(bitmap, box.left + pad + 12 * dp, box.top + pad + dp / 2));
        // The old spot must now be dark, which shows the brackets were moved rather than drawn
        // twice.
        assertFalse(lit(bitmap, before.left + pad + 12 * dp, before.top + pad + dp / 2));
        // At 1.5dp below the second child, the point falls inside the first 1dp rule.
        assertTrue(lit(bitmap, look.child(0).getValidRect().centerX(), look.child(1).getValidRect().bottom + 1.5f * dp));
    }

    @Test
    public void rotateAndFlipsTurnAndMirrorTheDrawingAboutCentre() {
        Look look = new Look();
        RectF box = look.getValidRect();
        // The middle of the top-left bracket's upright, and where a flip or a quarter turn takes it.
        float x = box.left + pad + dp / 2;
        float y = box.top + pad + 12 * dp;
        float cx = box.centerX();
        float cy = box.centerY();
        Bitmap plain = render(look, BOUND);
        assertTrue(lit(plain, x, y));
        // The point mirrored across the box centre is dark in the plain render, so a lit pixel
        // there after a flip can only come from the flip.
        assertFalse(lit(plain, 2 * cx - x, y));
        assertFalse(lit(plain, x, 2 * cy - y));

        look.setFlipHorizontal(true);
        Bitmap flipped = render(look, BOUND);
        assertTrue(lit(flipped, 2 * cx - x, y));
        assertFalse(lit(flipped, x, y));

        look.setFlipHorizontal(false);
        look.setFlipVertical(true);
        flipped = render(look, BOUND);
        assertTrue(lit(flipped, x, 2 * cy - y));
        assertFalse(lit(flipped, x, y));

        look.setFlipVertical(false);
        look.rotate(90f);
        Bitmap turned = render(look, BOUND);
        // A 90° turn about the centre takes an offset (dx, dy) to (-dy, dx) in screen coordinates
        // with y pointing down; for example, a point 100px left of centre ends 100px above it.
        assertTrue(lit(turned, cx - (y - cy), cy + (x - cx)));
        assertFalse(lit(turned, x, y));
    }

    @Test
    public void setFontRelaysOutWithTheNewTypeface() {
        Look look = new Look();
        float logoWidth = look.child(0).getValidRect().width();
        look.setFont("akzidenzgrotesk", FONT_FILE);
        // The new typeface must change the logo's width by more than 1px, which shows the children
        // laid out again.
        assertNotEquals(logoWidth, look.child(0).getValidRect().width(), 1f);
        assertCentre(360, 360, look.getValidRect());
        assertBoxAroundChildren(look);
    }

    @Test
    public void shadowLayerIsDrawnUnderTheTextOnlyWhileShadowIsOn() {
        Look look = new Look();
        IntPredicate red = c -> Color.red(c) > 120 && Color.green(c) < 80;
        // Setting a layer alone must draw nothing red; the red shadow appears only while setShadow
        // is on and is gone again after it is turned off.
        look.setShaderLayer(new ShadowLayer(1f, 3f, 3f, Color.RED));
        assertEquals(0, count(render(look, BOUND), BOUND, red));
        look.setShadow(true);
        assertTrue(count(render(look, BOUND), BOUND, red) > 50);
        look.setShadow(false);
        assertEquals(0, count(render(look, BOUND), BOUND, red));
    }

    @Test
    public void colourAlphaAndStyleChangeTheText() {
        Look look = new Look();
        IntPredicate green = c -> Color.green(c) > 120 && Color.red(c) < 80;
        int plain = count(render(look, BOUND), BOUND, LIT);
        look.setStyle(TextStyle.BOLD);
        // Bold must light more than 100 extra pixels, measured against the plain render just
        // before it.
        assertTrue(count(render(look, BOUND), BOUND, LIT) > plain + 100);
        look.setColor(Color.GREEN);
        assertTrue(count(render(look, BOUND), BOUND, green) > 100);
        // An alpha of 0 hides every text pixel, even though the colour is still green.
        look.setTextAlpha(0f);
        assertEquals(0, count(render(look, BOUND), BOUND, green));
    }

    @Test
    public void selectRecoloursTheDashedBordersPink() {
        Look look = new Look();
        // With the text hidden, every pink pixel can only come from a border.
        look.setTextAlpha(0f);
        assertEquals(0, count(render(look, BOUND), BOUND, PINK));
        look.setSelected(true);
        assertTrue(count(render(look, BOUND), look.child(0).getValidRect(), PINK) > 20);
        look.setSelected(false);
        assertEquals(0, count(render(look, BOUND), BOUND, PINK));
    }

    @Test
    public void hostReadsNameAndLogoThroughR() {
        assertEquals("Look", res.getString(R.string.app_name));
        assertFalse(res.getString(R.string.text_templet_logo).isEmpty());
        assertTrue(res.getDrawable(R.drawable.logo, null).getIntrinsicWidth() > 0);
    }
}

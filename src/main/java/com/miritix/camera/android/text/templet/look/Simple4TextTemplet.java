/*
 * Shows one line of editable text by default as a sticker that can be moved, rotated and mirrored,
 * with its bounds rect mVaildRectF resized to fit the laid-out text. Setup in initBasedProperty
 * prepares the dashed border paint, the default text, the font and the size limits, then centres
 * the rect on a previous template or on mBoundRectF. Each setter that can change the text's size
 * or shape calls refreshText, which lays the text out again and resizes the rect around its
 * centre. draw turns and mirrors the canvas about that centre, then paints the border and the
 * cached layout.
 */
package com.miritix.camera.android.text.templet.look;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.ShadowLayer;
import com.miritix.camera.android.edit.text.core.SingleTextTemplet;
import com.miritix.camera.android.edit.text.core.TextStyle;
import com.miritix.camera.android.edit.text.utils.Utils;

import java.io.File;

/**
 * Single-line text template
 */
public class Simple4TextTemplet extends SingleTextTemplet {

    /**
     * Dashed stroke for the selection border; it is drawn only when getSelfLineBound() returns
     * true.
     */
    private Paint mLinePaint;
    /**
     * Space kept between the text and each rect edge, counted on both sides of each axis; it is 0
     * here, so the rect is exactly the layout size.
     */
    private float mPadding;
    /**
     * text layout
     */
    private StaticLayout mTextLayout;
    /**
     * Kept as a field so draw can reset and reuse it instead of allocating a new matrix on each
     * frame.
     */
    private Matrix mCacheMatrix;

    public Simple4TextTemplet(Resources pluginResources, String typefacePath, RectF initRect) {
        super(pluginResources, typefacePath, initRect);
    }

    public Simple4TextTemplet(Resources pluginResources, String typefacePath, RectF initRect,
                              ITextTemplet oldTextTemplet) {
        super(pluginResources, typefacePath, initRect, oldTextTemplet);
    }

    /**
     * The border paint has to be built first, because the setSelected(false) call below goes
     * through this class's override, which uses it.
     */
    public void initBasedProperty(ITextTemplet oldTextTemplet) {

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        // Equal 2dp dashes and gaps, on a 1dp stroke.
        float dash = dip2px(getPluginResources(), 2f);
        DashPathEffect effect = new DashPathEffect(new float[]{dash, dash}, 0);
        mLinePaint.setColor(Color.parseColor("#7FFFFFFF"));
        mLinePaint.setPathEffect(effect);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dip2px(getPluginResources(), 1f));

        //  text padding
        mPadding = 0;

        mCacheMatrix = new Matrix();

        //  default text
        mDefaultString = "A+CAMERA";
        // Limits and the starting size are in dp, converted to pixels for the current screen
        // density.
        setMaxFontSize(dip2px(getPluginResources(), 100f));
        setMinFontSize(dip2px(getPluginResources(), 7f));
        setFontSize(dip2px(getPluginResources(), 12f));
        setText(null);
        setColor(Color.WHITE);
        setAlign(Layout.Alignment.ALIGN_CENTER);
        setShadow(false);
        setStyle(TextStyle.NORMAL);
        mDefaultFontPackageName = "com.miritix.camera.android.text.font.akzidenzgrotesk-boldcondalt";
        mDefaultFontPath = getBaseTypefacePath() + "AkzidenzGrotesk-BoldCondAlt" + File.separator +
                mDefaultFontPackageName + ".otf";
        setFont(getDefaultFontPackageName(), getDefaultFontPath());

        setTextAlpha(1f);
        setBackgroundAlpha(1f);
        setSelected(false);
        setOperationFocused(false);

        setShaderLayer(new ShadowLayer(4f, 4f, 4f, Color.BLACK));

        //  initialize based on old text props
        int length = (int) Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        // The layout width is the measured text width rounded up, e.g. 61.2px becomes 62, so a
        // single line never wraps; with no extra spacing and includePad false, the height is just
        // the line height.
        mTextLayout = new StaticLayout(getText(), mTextPaint, length, getAlign(), 1f, 0f, false);
        int height = mTextLayout.getHeight();
        // When replacing another template, its centre, scale and rotation are kept; a new template
        // starts centred in mBoundRectF at scale 1 with no rotation.
        if (oldTextTemplet != null) {
            RectF oldRect = oldTextTemplet.getValidRect();
            Utils.countRectF(mVaildRectF, oldRect.centerX(), oldRect.centerY(),
                    length + mPadding * 2, height + mPadding * 2);
            setScale(oldTextTemplet.getScale());
            rotate(oldTextTemplet.getRotate());
        } else {
            Utils.countRectF(mVaildRectF, mBoundRectF.centerX(), mBoundRectF.centerY(),
                    length + mPadding * 2, height + mPadding * 2);
            setScale(1f);
            rotate(0f);
        }
    }

    /**
     * refresh text
     */
    private void refreshText() {

        // Rebuilds the layout for the current paint and text, then fits the rect to it around the
        // rect's existing centre, so the sticker stays where the user placed it.
        int length = (int) Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        mTextLayout = new StaticLayout(getText(), mTextPaint, length, getAlign(), 1f, 0f, false);
        int height = mTextLayout.getHeight();
        Utils.countRectF(mVaildRectF, mVaildRectF.centerX(), mVaildRectF.centerY(),
                length + mPadding * 2, height + mPadding * 2);
    }

    @Override
    public void setText(String text) {

        super.setText(text);
        refreshText();
    }

    @Override
    public float setScale(float scale) {

        float accepted = super.setScale(scale);
        // The font size is multiplied by each accepted factor, so repeated calls compound and the
        // glyphs are re-laid out sharply instead of scaled as a bitmap.
        setFontSize(getFontSize() * accepted);
        refreshText();
        return accepted;
    }

    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);

        // Selection swaps the border between half-transparent white and an opaque color.
        mLinePaint.setColor(Color.parseColor(selected ? "#FD3987" : "#7FFFFFFF"));
    }

    @Override
    public void draw(Canvas canvas, RectF visibleRect) {

        int saveCount = canvas.save();
        // Pivoting on the rect centre keeps the sticker in place while it rotates or flips.
        canvas.rotate(getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());
        mCacheMatrix.reset();
        // A -1 factor mirrors the horizontal or vertical axis, and 1 keeps it unchanged.
        mCacheMatrix.setScale(isFlipHorizontal() ? -1f : 1f,
                isFlipVertical() ? -1f : 1f, mVaildRectF.centerX(), mVaildRectF.centerY());
        canvas.concat(mCacheMatrix);
        // Drawn before the translate, so the dashed border turns and mirrors with the text.
        if (getSelfLineBound()) {
            canvas.drawRect(mVaildRectF, mLinePaint);
        }
        // The layout paints from its own (0,0), so the origin is moved to the rect corner plus
        // padding.
        canvas.translate(mVaildRectF.left + mPadding, mVaildRectF.top + mPadding);
        mTextLayout.draw(canvas);
        // Restores the canvas to its saved state, dropping all three transforms.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlign(Layout.Alignment align) {
        super.setAlign(align);
        refreshText();
    }

    @Override
    public void setFont(String packageName, String fontPath) {
        super.setFont(packageName, fontPath);
        refreshText();
    }

    @Override
    public void setShadow(boolean isShadow) {
        super.setShadow(isShadow);
        refreshText();
    }

    @Override
    public void setStyle(TextStyle style) {
        super.setStyle(style);
        refreshText();
    }

    @Override
    public void move(float dx, float dy) {

        super.move(dx, dy);
    }

    /**
     * the scale is accepted unchanged
     */
    public float ensureScale(float scale) {

        // Any scale is accepted unchanged; no limits are applied here.
        return scale;
    }

    /**
     * Shadow, font and style editing are all reported as available for this template.
     */
    public boolean isSupportShadow() {
        return true;
    }

    public boolean isSupportTextFont() {
        return true;
    }

    public boolean isSupportTextStyle() {
        return true;
    }
}

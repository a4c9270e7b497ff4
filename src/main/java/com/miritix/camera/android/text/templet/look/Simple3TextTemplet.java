/*
 * Shows editable text, two lines by default, as a sticker that can be moved, rotated and mirrored,
 * with its bounds rect mVaildRectF resized to fit the laid-out text. initBasedProperty sets up the
 * border paint, the default text, the font and the size limits, then places mVaildRectF at the
 * centre of a previous template's rect or of mBoundRectF. Every override that changes the text,
 * font, alignment, style, shadow or scale calls refreshText. refreshText rebuilds the cached
 * StaticLayout and recomputes the rect from its current centre. draw renders that layout inside
 * the rect after rotating and mirroring the canvas about the rect's centre.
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
 * Two-line text template
 */
public class Simple3TextTemplet extends SingleTextTemplet {

    /**
     * Stroke paint for the dashed border drawn around mVaildRectF when getSelfLineBound() is true;
     * setSelected changes its color.
     */
    private Paint mLinePaint;
    /**
     * Inset between the rect edge and the text on each side, added twice to each rect dimension;
     * at 0 the rect matches the layout size.
     */
    private float mPadding;
    /**
     * text layout
     */
    private StaticLayout mTextLayout;
    /**
     * Reused by draw for the mirroring transform, so no matrix is allocated on each frame.
     */
    private Matrix mCacheMatrix;

    public Simple3TextTemplet(Resources pluginResources, String typefacePath, RectF initRect) {
        super(pluginResources, typefacePath, initRect);
    }

    public Simple3TextTemplet(Resources pluginResources, String typefacePath, RectF initRect,
                              ITextTemplet oldTextTemplet) {
        super(pluginResources, typefacePath, initRect, oldTextTemplet);
    }

    /**
     * mLinePaint must exist before setSelected(false) runs further down, because this class's
     * setSelected recolors it.
     */
    public void initBasedProperty(ITextTemplet oldTextTemplet) {

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        // Dash and gap are both 2dp long, and the stroke is 1dp wide.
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
        mDefaultString = "THEN YOU WILL\nUNDERSTAND";
        // Sizes are given in dp and converted, so the text keeps the same physical size across
        // screen densities.
        setMaxFontSize(dip2px(getPluginResources(), 100f));
        setMinFontSize(dip2px(getPluginResources(), 7f));
        setFontSize(dip2px(getPluginResources(), 15f));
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
        // Width is the widest line rounded up, e.g. a 73.4px line gives 74, so lines break only at
        // the explicit newline; with spacing multiplier 1, extra 0 and no font padding, the height
        // is just the stacked line heights.
        mTextLayout = new StaticLayout(getText(), mTextPaint, length, getAlign(), 1f, 0f, false);
        int height = mTextLayout.getHeight();
        // A replaced template passes on its centre, scale and rotation, so the new look appears in
        // the same place and pose; otherwise the text starts centred in mBoundRectF, unscaled and
        // unrotated.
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

        // Same measurement as at setup, but the rect is recomputed around its own current centre,
        // so edits resize the sticker without moving it.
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
        // Each accepted scale multiplies the current font size, so the text is laid out again at
        // the new size rather than stretched by the canvas.
        setFontSize(getFontSize() * accepted);
        refreshText();
        return accepted;
    }

    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);

        // The unselected border is half-transparent white, and the selected one is an opaque
        // color.
        mLinePaint.setColor(Color.parseColor(selected ? "#FD3987" : "#7FFFFFFF"));
    }

    @Override
    public void draw(Canvas canvas, RectF visibleRect) {

        int saveCount = canvas.save();
        // Rotation and mirroring both pivot on the rect centre, so the sticker turns and flips in
        // place.
        canvas.rotate(getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());
        mCacheMatrix.reset();
        // A factor of -1 mirrors that axis, and 1 leaves it as it is.
        mCacheMatrix.setScale(isFlipHorizontal() ? -1f : 1f,
                isFlipVertical() ? -1f : 1f, mVaildRectF.centerX(), mVaildRectF.centerY());
        canvas.concat(mCacheMatrix);
        // Drawn before the translate, so the dashed border turns and mirrors with the text.
        if (getSelfLineBound()) {
            canvas.drawRect(mVaildRectF, mLinePaint);
        }
        // Moves the origin to the text's top-left corner, because a StaticLayout draws from (0,0).
        canvas.translate(mVaildRectF.left + mPadding, mVaildRectF.top + mPadding);
        mTextLayout.draw(canvas);
        // Undoes the rotate, concat and translate, so later drawing on the same canvas is
        // unaffected.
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

        // No clamping is done here: the scale passed in is returned as it is.
        return scale;
    }

    /**
     * This method and the two below report that shadow, font and style editing are all offered for
     * this template.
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

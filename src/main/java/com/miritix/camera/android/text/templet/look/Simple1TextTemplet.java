/*
 * Renders one string as a sticker: a StaticLayout built at the text's measured width, sitting
 * inside mVaildRectF with zero padding. Every setter here that can change the text's size calls
 * refreshText after super; these are text, scale, font, style, shadow and align. refreshText
 * rebuilds the layout and resizes the valid rect around its current centre. draw rotates and
 * mirrors about that centre, adds a dashed border when getSelfLineBound() is true, and paints the
 * layout at the rect's top-left.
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

public class Simple1TextTemplet extends SingleTextTemplet {

    /**
     * Kept at 0, so the valid rect is exactly the measured text size.
     */
    private float mPadding;
    private StaticLayout mTextLayout;
    private Paint mLinePaint;
    private Matrix mCacheMatrix;

    public Simple1TextTemplet(Resources pluginResources, String typefacePath, RectF boundRect, ITextTemplet templet) {
        super(pluginResources, typefacePath, boundRect, templet);
    }

    public Simple1TextTemplet(Resources pluginResources, String typefacePath, RectF boundRect) {
        super(pluginResources, typefacePath, boundRect);
    }

    /**
     * mLinePaint and mPadding are set first. setSelected, called further down, recolours the
     * paint, and the setText call triggers refreshText, which reads the padding.
     */
    public void initBasedProperty(ITextTemplet templet) {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Dashes and gaps are both 2dp long. The starting color is the same one setSelected uses
        // when not selected.
        float dash = dip2px(getPluginResources(), 2);
        DashPathEffect effect = new DashPathEffect(new float[]{dash, dash}, 0);
        mLinePaint.setColor(Color.parseColor("#7FFFFFFF"));
        mLinePaint.setPathEffect(effect);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dip2px(getPluginResources(), 1));

        mPadding = 0;

        mCacheMatrix = new Matrix();

        mDefaultString = "LOOK";

        setMaxFontSize(dip2px(getPluginResources(), 100f));
        setMinFontSize(dip2px(getPluginResources(), 7f));
        setFontSize(dip2px(getPluginResources(), 44f));
        // setText runs refreshText, so a layout exists from this point on, and each later setter
        // rebuilds it.
        setText(null);
        setColor(Color.WHITE);
        setAlign(Layout.Alignment.ALIGN_CENTER);
        setShadow(false);
        setStyle(TextStyle.NORMAL);
        mDefaultFontPackageName = "com.miritix.camera.android.text.font.akzidenzgrotesk-boldcondalt";
        mDefaultFontPath = getBaseTypefacePath() + "AkzidenzGrotesk-BoldCondAlt" + File.separator + mDefaultFontPackageName + ".otf";
        setFont(getDefaultFontPackageName(), getDefaultFontPath());
        setTextAlpha(1f);
        setBackgroundAlpha(1f);
        setSelected(false);
        setOperationFocused(false);
        setShaderLayer(new ShadowLayer(4f, 4f, 4f, Color.BLACK));

        // 开始计算尺寸
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        // The measured width is rounded up, for example 87.3 becomes 88, so the layout is given
        // enough room for the line it measured.
        mTextLayout = new StaticLayout(getText(), mTextPaint, width, getAlign(), 1f, 0f, false);
        int height = mTextLayout.getHeight();
        // The rect is centred on the source templet's rect if there is one, otherwise on the bound
        // rect. setScale then scales the font and rebuilds the layout once more.
        if (templet != null) {
            RectF boundInit = templet.getValidRect();
            Utils.countRectF(mVaildRectF, boundInit.centerX(), boundInit.centerY(), width + mPadding * 2, height + mPadding * 2);
            setScale(templet.getScale());
            rotate(templet.getRotate());
        } else {
            Utils.countRectF(mVaildRectF, mBoundRectF.centerX(), mBoundRectF.centerY(), width + mPadding * 2, height + mPadding * 2);
            setScale(1.0f);
            rotate(0f);
        }
    }

    /**
     * Uses the same measurement as initialisation, but centred on the current valid rect, so a
     * size change grows or shrinks the sticker in place.
     */
    private void refreshText() {
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        mTextLayout = new StaticLayout(getText(), mTextPaint, width, getAlign(), 1f, 0f, false);
        int height = mTextLayout.getHeight();
        Utils.countRectF(mVaildRectF, mVaildRectF.centerX(), mVaildRectF.centerY(), width + mPadding * 2, height + mPadding * 2);
    }

    public boolean isSupportTextFont() {
        return true;
    }

    public boolean isSupportTextStyle() {
        return true;
    }

    public boolean isSupportShadow() {
        return true;
    }

    /**
     * Switches the dashed border between the highlight color and the unselected color. mLinePaint
     * must already exist when this runs.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mLinePaint.setColor(Color.parseColor(selected ? "#FD3987" : "#7FFFFFFF"));
    }

    /**
     * clipRect is not read in this method.
     */
    @Override
    public void draw(Canvas canvas, RectF clipRect) {
        int sc = canvas.save();
        canvas.rotate(getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());
        mCacheMatrix.reset();
        mCacheMatrix.setScale(isFlipHorizontal() ? -1f : 1f, isFlipVertical() ? -1f : 1f, mVaildRectF.centerX(), mVaildRectF.centerY());
        canvas.concat(mCacheMatrix);
        // Drawn before the translate, so the dashed border turns and mirrors with the text.
        if (getSelfLineBound()) {
            canvas.drawRect(mVaildRectF, mLinePaint);
        }
        // StaticLayout draws from its own origin, so the canvas is first moved to the rect's
        // top-left plus padding.
        canvas.translate(mVaildRectF.left + mPadding, mVaildRectF.top + mPadding);
        mTextLayout.draw(canvas);
        canvas.restoreToCount(sc);
    }

    @Override
    public void setAlign(Layout.Alignment align) {
        super.setAlign(align);
        refreshText();
    }

    @Override
    public void setFont(String packageName, String typefacePath) {
        super.setFont(packageName, typefacePath);
        refreshText();
    }

    @Override
    public void setShadow(boolean shadow) {
        super.setShadow(shadow);
        refreshText();
    }

    /**
     * Returns the scale unchanged, so no limit is applied in this class.
     */
    public float ensureScale(float scale) {
        return scale;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        refreshText();
    }

    /**
     * The font size is multiplied by the scale that super returns before the layout is rebuilt.
     * For example, 88 px at scale 1.5 becomes 132 px, and the valid rect grows to fit.
     */
    @Override
    public float setScale(float s) {
        float scale = super.setScale(s);
        setFontSize(getFontSize() * scale);
        refreshText();
        return scale;
    }

    @Override
    public void move(float dx, float dy) {
        super.move(dx, dy);
    }

    @Override
    public void setStyle(TextStyle style) {
        super.setStyle(style);
        refreshText();
    }
}

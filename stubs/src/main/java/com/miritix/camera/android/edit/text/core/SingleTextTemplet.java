// Stand-in for the host camera app's text-editor SDK, which the app hands to the plug-in; no registry serves it.
package com.miritix.camera.android.edit.text.core;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;

import java.io.File;

/**
 * A templet with one text. The constructors call initBasedProperty and nothing else, so a subclass
 * sets its own fields there before any of its overrides runs.
 */
public abstract class SingleTextTemplet implements ITextTemplet {

    protected String mDefaultString;
    protected String mDefaultFontPackageName;
    protected String mDefaultFontPath;
    protected RectF mVaildRectF;
    protected RectF mBoundRectF;
    protected TextPaint mTextPaint;

    private final Resources mResources;
    private final String mTypefacePath;
    private String mText;
    private float mFontSize;
    private float mMaxFontSize;
    private float mMinFontSize;
    private float mScale;
    private float mRotate;
    private int mColor = Color.BLACK;
    private float mTextAlpha = 1f;
    private Layout.Alignment mAlign = Layout.Alignment.ALIGN_NORMAL;
    private boolean mShadow;
    private ShadowLayer mShadowLayer;
    private boolean mOperationFocused;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    private boolean mSelfLineBound = true;

    public SingleTextTemplet(Resources pluginResources, String typefacePath, RectF boundRect) {
        this(pluginResources, typefacePath, boundRect, null);
    }

    public SingleTextTemplet(Resources pluginResources, String typefacePath, RectF boundRect, ITextTemplet templet) {
        mResources = pluginResources;
        mTypefacePath = typefacePath;
        mBoundRectF = new RectF(boundRect);
        mVaildRectF = new RectF();
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mScale = 1f;
        initBasedProperty(templet);
    }

    public abstract void initBasedProperty(ITextTemplet templet);

    public int dip2px(Resources res, float dp) {
        return Math.round(dp * res.getDisplayMetrics().density);
    }

    public Resources getPluginResources() {
        return mResources;
    }

    public String getBaseTypefacePath() {
        return mTypefacePath;
    }

    public String getDefaultFontPackageName() {
        return mDefaultFontPackageName;
    }

    public String getDefaultFontPath() {
        return mDefaultFontPath;
    }

    public void setText(String text) {
        mText = text == null ? mDefaultString : text;
    }

    public String getText() {
        return mText;
    }

    public void setMaxFontSize(float size) {
        mMaxFontSize = size;
    }

    public void setMinFontSize(float size) {
        mMinFontSize = size;
    }

    public void setFontSize(float size) {
        mFontSize = Math.min(Math.max(size, mMinFontSize), mMaxFontSize);
        mTextPaint.setTextSize(mFontSize);
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setColor(int color) {
        mColor = color;
        applyColor();
    }

    public void setTextAlpha(float alpha) {
        mTextAlpha = alpha;
        applyColor();
    }

    private void applyColor() {
        mTextPaint.setColor(mColor);
        mTextPaint.setAlpha(Math.round(Color.alpha(mColor) * mTextAlpha));
    }

    /**
     * The templets here draw no background, so there is nothing to apply.
     */
    public void setBackgroundAlpha(float alpha) {
    }

    public void setAlign(Layout.Alignment align) {
        mAlign = align;
    }

    public Layout.Alignment getAlign() {
        return mAlign;
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
        applyShadow();
    }

    public void setShaderLayer(ShadowLayer layer) {
        mShadowLayer = layer;
        applyShadow();
    }

    private void applyShadow() {
        if (mShadow && mShadowLayer != null) {
            mTextPaint.setShadowLayer(mShadowLayer.radius, mShadowLayer.dx, mShadowLayer.dy, mShadowLayer.color);
        } else {
            mTextPaint.clearShadowLayer();
        }
    }

    public void setStyle(TextStyle style) {
        mTextPaint.setFakeBoldText(style == TextStyle.BOLD);
        mTextPaint.setTextSkewX(style == TextStyle.ITALIC ? -0.25f : 0f);
    }

    /**
     * Loads the typeface from the file where it exists, else the default one.
     */
    public void setFont(String packageName, String typefacePath) {
        File file = new File(typefacePath);
        mTextPaint.setTypeface(file.isFile() ? Typeface.createFromFile(file) : Typeface.DEFAULT);
    }

    /**
     * Each templet recolours its own border; the host keeps no selection state of its own here.
     */
    public void setSelected(boolean selected) {
    }

    public void setOperationFocused(boolean focused) {
        mOperationFocused = focused;
    }

    public boolean getOperationFocused() {
        return mOperationFocused;
    }

    /**
     * Limits s so that the font size times s stays within the min and max font size.
     */
    public float ensureScale(float s) {
        if (mFontSize * s > mMaxFontSize) {
            return mMaxFontSize / mFontSize;
        }
        if (mFontSize * s < mMinFontSize) {
            return mMinFontSize / mFontSize;
        }
        return s;
    }

    /**
     * Multiplies the scale by the accepted factor, and returns that factor.
     */
    public float setScale(float s) {
        float accepted = ensureScale(s);
        mScale *= accepted;
        return accepted;
    }

    public float getScale() {
        return mScale;
    }

    public void rotate(float degrees) {
        mRotate += degrees;
    }

    public float getRotate() {
        return mRotate;
    }

    public void setFlipHorizontal(boolean flip) {
        mFlipHorizontal = flip;
    }

    public boolean isFlipHorizontal() {
        return mFlipHorizontal;
    }

    public void setFlipVertical(boolean flip) {
        mFlipVertical = flip;
    }

    public boolean isFlipVertical() {
        return mFlipVertical;
    }

    public void setSelfLineBound(boolean selfLineBound) {
        mSelfLineBound = selfLineBound;
    }

    public boolean getSelfLineBound() {
        return mSelfLineBound;
    }

    /**
     * The templet's box itself, not a copy: a group places its children by writing into it.
     */
    public RectF getValidRect() {
        return mVaildRectF;
    }

    public void move(float dx, float dy) {
        mVaildRectF.offset(dx, dy);
    }
}

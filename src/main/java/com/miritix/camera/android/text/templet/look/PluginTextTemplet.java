/*
 * Builds a composite text sticker from four child text templets stacked in a column, framed by two
 * corner brackets and three thin horizontal bars. initBasedProperty creates the children.
 * countValidRect then sizes the group's valid rect around a centre point and writes positions into
 * each child's rect and into the seven bar rects. The overrides for text, scale, font and shadow
 * each rerun that layout around the current centre. draw rotates and mirrors the canvas once about
 * the group's centre, then paints the children and bars inside that transform, so they all turn
 * together.
 */
package com.miritix.camera.android.text.templet.look;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;

import com.miritix.camera.android.edit.text.core.GroupTextTemplet;
import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.ShadowLayer;
import com.miritix.camera.android.edit.text.core.TextStyle;
import com.miritix.camera.android.edit.text.utils.Utils;

import java.util.ArrayList;

public class PluginTextTemplet extends GroupTextTemplet {

    /**
     * Gap between the edge of the valid rect and the corner brackets, set from dip2px(10) in
     * initBasedProperty.
     */
    private float mPadding;

    public PluginTextTemplet(Resources pluginResources, String typefacePath, RectF boundRect) {
        super(pluginResources, typefacePath, boundRect);
    }

    public PluginTextTemplet(Resources pluginResources, String typefacePath, RectF boundRect, ITextTemplet templet) {
        super(pluginResources, typefacePath, boundRect, templet);
    }

    /**
     * Each corner bracket uses two rects, a horizontal and a vertical arm, for the top-left and
     * bottom-right corners. All seven rects are rewritten in place by countValidRect and shifted
     * by move.
     */
    private RectF mLeftHRect, mLeftVRect, mRightHRect, mRightVRect;
    private RectF mLineRect1, mLineRect2, mLineRect3;
    private Paint mPaint;
    /**
     * Reused by draw for the flip transform, so no Matrix is allocated on each draw.
     */
    private Matrix mCacheMatrix;

    /**
     * Order matters here. The bar rects must be allocated and the child list must hold four
     * children before setText, setScale, setFont or setShadow run. Their overrides call
     * countValidRect and read children 0 to 3.
     */
    public void initBasedProperty(ITextTemplet templet) {
        mLeftHRect = new RectF();
        mLeftVRect = new RectF();
        mRightHRect = new RectF();
        mRightVRect = new RectF();
        mLineRect1 = new RectF();
        mLineRect2 = new RectF();
        mLineRect3 = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(Color.WHITE);
        mChildTextTemplet = new ArrayList<>();
        mPadding = dip2px(getPluginResources(), 10);

        mCacheMatrix = new Matrix();

        mDefaultString = "天空之城";

        // The layout is centred on the given templet's valid rect if there is one, otherwise on
        // mBoundRectF.
        RectF boundInit;
        if (templet != null) {
            boundInit = templet.getValidRect();
        } else {
            boundInit = mBoundRectF;
        }
        ITextTemplet sitem1 = new Simple1TextTemplet(getPluginResources(), getBaseTypefacePath(), boundInit);
        ITextTemplet sitem2 = new Simple2TextTemplet(getPluginResources(), getBaseTypefacePath(), boundInit);
        ITextTemplet sitem3 = new Simple3TextTemplet(getPluginResources(), getBaseTypefacePath(), boundInit);
        ITextTemplet sitem4 = new Simple4TextTemplet(getPluginResources(), getBaseTypefacePath(), boundInit);
        addTextTemplet(sitem1);
        addTextTemplet(sitem2);
        addTextTemplet(sitem3);
        addTextTemplet(sitem4);
        // This is the first layout pass. It reads getScale() for the bar sizes, and the setScale
        // call below lays everything out again with the final scale.
        countValidRect(boundInit.centerX(), boundInit.centerY(), sitem1.getValidRect(), sitem2.getValidRect(), sitem3.getValidRect(), sitem4.getValidRect());

        setMaxFontSize(dip2px(getPluginResources(), 100f));
        setMinFontSize(dip2px(getPluginResources(), 7f));
        setFontSize(dip2px(getPluginResources(), 30f));
        setColor(Color.WHITE);
        setAlign(Layout.Alignment.ALIGN_CENTER);
        setShadow(false);
        setStyle(TextStyle.NORMAL);
        mDefaultFontPackageName = "default";
        mDefaultFontPath = "default";
        setFont(getDefaultFontPackageName(), getDefaultFontPath());
        setTextAlpha(1f);
        setBackgroundAlpha(1f);
        setSelected(false);
        setOperationFocused(false);
        setShaderLayer(new ShadowLayer(4f, 4f, 4f, Color.BLACK));

        // The source templet's text, scale and rotation are carried over. Both setText and
        // setScale rerun countValidRect, so the layout ends up matching the final text and scale.
        if (templet != null) {
            applyText(templet);
            setScale(templet.getScale());
            rotate(templet.getRotate());
        } else {
            setText(null);
            setScale(1.0f);
            rotate(0f);
        }
    }

    /**
     * Lays the group out around (cx, cy). The width comes from the widest child and the height
     * from the sum of all four children plus bar and gap allowances, with every bar size
     * multiplied by getScale(). It then writes positions into the rects passed in, in the order
     * r1, r2, bars, r3, r4, because each step reads the one placed before it.
     */
    private void countValidRect(float cx, float cy, RectF rectF1, RectF rectF2, RectF rectF3, RectF rectF4) {
        float r1Width = rectF1.width();
        float r1Height = rectF1.height();
        float r2Width = rectF2.width();
        float r2Height = rectF2.height();
        float r3Width = rectF3.width();
        float r3Height = rectF3.height();
        float r4Width = rectF4.width();
        float r4Height = rectF4.height();

        // Example: if dip2px maps 1 to 2, 24 to 48 and 8 to 16, and the scale is 1, then diff is
        // 2, the arms are 48, the bar thickness is 2, areaMin is 16, areaMax is 32 and dWidth is
        // 6.
        int diff = dip2px(getPluginResources(), 1);
        float hWidth = dip2px(getPluginResources(), 24) * getScale();
        float vWidth = dip2px(getPluginResources(), 24) * getScale();
        float lineHeight = dip2px(getPluginResources(), 1.0f) * getScale();
        float areaMin = dip2px(getPluginResources(), 8) * getScale();
        float areaMax = areaMin * 2f;
        float lineHeight2 = lineHeight * 2f;
        float dWidth = diff * 3;

        // With children 100, 80, 120 and 60 wide and the numbers above, bWidth is 120 + 32 + 4 =
        // 156 before padding.
        float bWidth = Math.max(Math.max(r1Width, r2Width), Math.max(r3Width, r4Width)) + areaMax + lineHeight2;
        // The height budget is the four text heights plus five bar thicknesses, the outer gap
        // areaMax, lineHeight2 and the dWidth overlap allowance.
        float bHeight = r1Height + r2Height + r3Height + r4Height + lineHeight * 5f + areaMax + lineHeight2 + dWidth;
        // mVaildRectF is recomputed from the centre and the padded size, with mPadding added on
        // every side.
        Utils.countRectF(mVaildRectF, cx, cy, bWidth + mPadding * 2, bHeight + mPadding * 2);
        rectF1.left = mVaildRectF.left + (mVaildRectF.width() - r1Width) / 2.0f;
        // r1 is centred and starts inside the padding, below the top-left bracket's horizontal arm
        // and an areaMin gap.
        rectF1.top = mVaildRectF.top + mPadding + lineHeight + areaMin;
        rectF1.right = rectF1.left + r1Width;
        rectF1.bottom = rectF1.top + r1Height;
        // 更新r2
        rectF2.right = rectF1.right;
        rectF2.left = rectF1.right - r2Width;
        // r2 is right-aligned with r1 and raised by dWidth so it overlaps r1's bottom, for example
        // by 6 px when diff is 2.
        rectF2.top = rectF1.bottom - dWidth;
        rectF2.bottom = rectF2.top + r2Height;

        // 更新界限
        mLeftHRect.left = mVaildRectF.left + mPadding;
        mLeftHRect.top = mVaildRectF.top + mPadding;
        mLeftHRect.right = mLeftHRect.left + hWidth;
        mLeftHRect.bottom = mLeftHRect.top + lineHeight;
        // The vertical arm starts at the same inset corner as the horizontal one, so the two draw
        // as an L.
        mLeftVRect.left = mVaildRectF.left + mPadding;
        mLeftVRect.top = mVaildRectF.top + mPadding;
        mLeftVRect.right = mLeftVRect.left + lineHeight;
        mLeftVRect.bottom = mLeftVRect.top + vWidth;
        // Bottom-right bracket mirrors it.
        mRightVRect.right = mVaildRectF.right - mPadding;
        mRightVRect.bottom = mVaildRectF.bottom - mPadding;
        mRightVRect.left = mRightVRect.right - lineHeight;
        mRightVRect.top = mRightVRect.bottom - vWidth;
        mRightHRect.right = mVaildRectF.right - mPadding;
        mRightHRect.bottom = mVaildRectF.bottom - mPadding;
        mRightHRect.left = mRightHRect.right - hWidth;
        mRightHRect.top = mRightHRect.bottom - lineHeight;

        // The three bars span r1's width and start one diff below r2. Each following bar moves
        // down by lineHeight2, which leaves a gap of one lineHeight between bars.
        mLineRect1.left = rectF1.left;
        mLineRect1.top = rectF2.bottom + diff;
        mLineRect1.right = rectF1.right;
        mLineRect1.bottom = mLineRect1.top + lineHeight;
        mLineRect2.set(mLineRect1);
        mLineRect2.offset(0f, lineHeight2);
        mLineRect3.set(mLineRect2);
        mLineRect3.offset(0f, lineHeight2);

        // 更新r3
        rectF3.left = mVaildRectF.left + (mVaildRectF.width() - r3Width) / 2.0f;
        // r3 is centred horizontally and placed one diff below the last bar.
        rectF3.top = mLineRect3.bottom + diff;
        rectF3.right = rectF3.left + r3Width;
        rectF3.bottom = rectF3.top + r3Height;
        // 更新r4
        rectF4.left = mVaildRectF.left + (mVaildRectF.width() - r4Width) / 2.0f;
        // r4 is centred with a larger gap of four diff under r3, for example 8 px when diff is 2.
        rectF4.top = rectF3.bottom + diff * 4;
        rectF4.right = rectF4.left + r4Width;
        rectF4.bottom = rectF4.top + r4Height;
    }

    /**
     * The layout is rerun around the current centre, so the group grows or shrinks where it sits
     * instead of moving.
     */
    @Override
    public void setText(String text) {
        super.setText(text);
        countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(),
                mChildTextTemplet.get(0).getValidRect(),
                mChildTextTemplet.get(1).getValidRect(),
                mChildTextTemplet.get(2).getValidRect(),
                mChildTextTemplet.get(3).getValidRect());
    }

    /**
     * The font size is multiplied by the scale that super returns, then the layout reruns.
     * countValidRect also reads getScale() for the arm, bar and gap sizes, so those follow the
     * same scale.
     */
    @Override
    public float setScale(float s) {
        float scale = super.setScale(s);
        setFontSize(getFontSize() * scale);
        countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(),
                mChildTextTemplet.get(0).getValidRect(),
                mChildTextTemplet.get(1).getValidRect(),
                mChildTextTemplet.get(2).getValidRect(),
                mChildTextTemplet.get(3).getValidRect());
        return scale;
    }

    /**
     * Unlike the setText, setScale, setFont and setShadow overrides, this one does not rerun
     * countValidRect.
     */
    @Override
    public void setAlign(Layout.Alignment align) {
        super.setAlign(align);
    }

    @Override
    public void setFont(String packageName, String typefacePath) {
        super.setFont(packageName, typefacePath);
        countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(),
                mChildTextTemplet.get(0).getValidRect(),
                mChildTextTemplet.get(1).getValidRect(),
                mChildTextTemplet.get(2).getValidRect(),
                mChildTextTemplet.get(3).getValidRect());
    }

    @Override
    public void setShadow(boolean shadow) {
        super.setShadow(shadow);
        countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(),
                mChildTextTemplet.get(0).getValidRect(),
                mChildTextTemplet.get(1).getValidRect(),
                mChildTextTemplet.get(2).getValidRect(),
                mChildTextTemplet.get(3).getValidRect());
    }

    /**
     * The canvas is clipped to clipRect only while the templet is not operation-focused. Rotation
     * and then the flip are applied once about the group centre. Children draw inside that
     * transform with the group's valid rect as their clip rect, so they turn and mirror with the
     * brackets.
     */
    public void draw(Canvas canvas, RectF clipRect) {
        int sc = canvas.save();
        if (!getOperationFocused()) {
            canvas.clipRect(clipRect);
        }
        canvas.rotate(getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());
        mCacheMatrix.reset();
        mCacheMatrix.setScale(isFlipHorizontal() ? -1f : 1f, isFlipVertical() ? -1f : 1f, mVaildRectF.centerX(), mVaildRectF.centerY());
        canvas.concat(mCacheMatrix);
        for (ITextTemplet sub : mChildTextTemplet) {
            sub.draw(canvas, getValidRect());
        }
        // The bars are drawn after the children, so they paint on top of any overlapping text.
        canvas.drawRect(mLeftHRect, mPaint);
        canvas.drawRect(mLeftVRect, mPaint);
        canvas.drawRect(mRightVRect, mPaint);
        canvas.drawRect(mRightHRect, mPaint);
        canvas.drawRect(mLineRect1, mPaint);
        canvas.drawRect(mLineRect2, mPaint);
        canvas.drawRect(mLineRect3, mPaint);
        // Restoring to the saved count undoes the clip, rotation and flip together and leaves the
        // canvas as the caller passed it.
        canvas.restoreToCount(sc);
    }

    /**
     * The bar rects hold absolute positions, so they are shifted by the same delta here rather
     * than laid out again.
     */
    @Override
    public void move(float dx, float dy) {
        super.move(dx, dy);
        mLeftHRect.offset(dx, dy);
        mLeftVRect.offset(dx, dy);
        mRightVRect.offset(dx, dy);
        mRightHRect.offset(dx, dy);
        mLineRect1.offset(dx, dy);
        mLineRect2.offset(dx, dy);
        mLineRect3.offset(dx, dy);
    }
}

// Stand-in for the host camera app's text-editor SDK, which the app hands to the plug-in; no registry serves it.
package com.miritix.camera.android.edit.text.core;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;

public interface ITextTemplet {
    RectF getValidRect();

    float getScale();

    float getRotate();

    void draw(Canvas canvas, RectF clipRect);

    String getText();

    void setText(String text);

    float setScale(float s);

    void move(float dx, float dy);

    void setFont(String packageName, String typefacePath);

    void setShadow(boolean shadow);

    void setShaderLayer(ShadowLayer layer);

    void setStyle(TextStyle style);

    void setAlign(Layout.Alignment align);

    void setColor(int color);

    void setTextAlpha(float alpha);

    void setBackgroundAlpha(float alpha);

    void setSelected(boolean selected);
}

// Stand-in for the host camera app's text-editor SDK, which the app hands to the plug-in; no registry serves it.
package com.miritix.camera.android.edit.text.core;

import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;

import java.util.List;

/**
 * A templet with children. The edits are handed on to each child; font size and its limits,
 * rotation, flips and operation focus stay with the group, whose draw applies them to all children.
 * The subclass creates mChildTextTemplet in initBasedProperty.
 */
public abstract class GroupTextTemplet extends SingleTextTemplet {

    protected List<ITextTemplet> mChildTextTemplet;

    public GroupTextTemplet(Resources pluginResources, String typefacePath, RectF boundRect) {
        super(pluginResources, typefacePath, boundRect);
    }

    public GroupTextTemplet(Resources pluginResources, String typefacePath, RectF boundRect, ITextTemplet templet) {
        super(pluginResources, typefacePath, boundRect, templet);
    }

    public void addTextTemplet(ITextTemplet child) {
        mChildTextTemplet.add(child);
    }

    /**
     * From a group each child takes the text of the source's child at the same index; from any
     * other templet, its text.
     */
    public void applyText(ITextTemplet source) {
        if (source instanceof GroupTextTemplet) {
            List<ITextTemplet> sourceChildren = ((GroupTextTemplet) source).mChildTextTemplet;
            for (int i = 0; i < mChildTextTemplet.size() && i < sourceChildren.size(); i++) {
                mChildTextTemplet.get(i).setText(sourceChildren.get(i).getText());
            }
        } else {
            setText(source.getText());
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        mChildTextTemplet.forEach(child -> child.setText(text));
    }

    @Override
    public float setScale(float s) {
        float scale = super.setScale(s);
        mChildTextTemplet.forEach(child -> child.setScale(scale));
        return scale;
    }

    @Override
    public void move(float dx, float dy) {
        super.move(dx, dy);
        mChildTextTemplet.forEach(child -> child.move(dx, dy));
    }

    @Override
    public void setFont(String packageName, String typefacePath) {
        super.setFont(packageName, typefacePath);
        mChildTextTemplet.forEach(child -> child.setFont(packageName, typefacePath));
    }

    @Override
    public void setShadow(boolean shadow) {
        super.setShadow(shadow);
        mChildTextTemplet.forEach(child -> child.setShadow(shadow));
    }

    @Override
    public void setShaderLayer(ShadowLayer layer) {
        super.setShaderLayer(layer);
        mChildTextTemplet.forEach(child -> child.setShaderLayer(layer));
    }

    @Override
    public void setStyle(TextStyle style) {
        super.setStyle(style);
        mChildTextTemplet.forEach(child -> child.setStyle(style));
    }

    @Override
    public void setAlign(Layout.Alignment align) {
        super.setAlign(align);
        mChildTextTemplet.forEach(child -> child.setAlign(align));
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        mChildTextTemplet.forEach(child -> child.setColor(color));
    }

    @Override
    public void setTextAlpha(float alpha) {
        super.setTextAlpha(alpha);
        mChildTextTemplet.forEach(child -> child.setTextAlpha(alpha));
    }

    @Override
    public void setBackgroundAlpha(float alpha) {
        super.setBackgroundAlpha(alpha);
        mChildTextTemplet.forEach(child -> child.setBackgroundAlpha(alpha));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mChildTextTemplet.forEach(child -> child.setSelected(selected));
    }
}

// Stand-in for the host camera app's text-editor SDK, which the app hands to the plug-in; no registry serves it.
package com.miritix.camera.android.edit.text.core;

/**
 * The values for Paint.setShadowLayer.
 */
public class ShadowLayer {
    public final float radius;
    public final float dx;
    public final float dy;
    public final int color;

    public ShadowLayer(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }
}

// Stand-in for the host camera app's text-editor SDK, which the app hands to the plug-in; no registry serves it.
package com.miritix.camera.android.edit.text.utils;

import android.graphics.RectF;

public class Utils {
    /**
     * Sets rect to width x height centred on (cx, cy).
     */
    public static void countRectF(RectF rect, float cx, float cy, float width, float height) {
        rect.set(cx - width / 2f, cy - height / 2f, cx + width / 2f, cy + height / 2f);
    }
}

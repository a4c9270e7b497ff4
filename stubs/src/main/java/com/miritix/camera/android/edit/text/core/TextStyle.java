// Stand-in for the host camera app's text-editor SDK, which the app hands to the plug-in; no registry serves it.
package com.miritix.camera.android.edit.text.core;

public enum TextStyle {
    NORMAL, BOLD, ITALIC
}

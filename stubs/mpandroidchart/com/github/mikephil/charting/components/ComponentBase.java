// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers: what every chart part has (on/off, text colour and size).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSizeDp = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setTextColor(int color) { this.textColor = color; }

    public int getTextColor() { return textColor; }

    /** Size in dp. */
    public void setTextSize(float dp) { this.textSizeDp = dp; }

    /** Size in pixels. */
    public float getTextSize() { return Utils.convertDpToPixel(textSizeDp); }
}

// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers, which only read the x phase: this chart does not animate,
// so the phase (share of entries revealed so far) is always 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseX() { return 1f; }
}

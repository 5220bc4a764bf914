// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers: the horizontal axis, drawn below the content area.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}

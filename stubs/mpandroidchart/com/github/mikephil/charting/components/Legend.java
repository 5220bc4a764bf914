// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers, which only switch the legend off; it is never drawn here.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

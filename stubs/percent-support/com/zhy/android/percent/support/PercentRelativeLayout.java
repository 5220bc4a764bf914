// Stand-in for com.zhy:percent-support-extends' PercentRelativeLayout, which no registry this build
// reaches serves. Written from this project's callers, which only inflate it and use it as a
// RelativeLayout; percent attributes (layout_widthPercent etc.) are not read.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

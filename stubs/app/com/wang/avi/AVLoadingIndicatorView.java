// Stand-in for the AVLoadingIndicatorView library, which no registry here serves: a plain View
// (the layout gives it a solid colour) that keeps the name of the indicator it is given.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    String mIndicator;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(String indicator) {
        mIndicator = indicator;
    }
}

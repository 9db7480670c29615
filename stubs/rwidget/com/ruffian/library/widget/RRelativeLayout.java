// Stand-in for RWidgetHelper (not served by any registry): only the members this app calls.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ruffian.library.widget.helper.RBaseHelper;

/** A plain RelativeLayout whose helper sets its background colour and border. */
public class RRelativeLayout extends RelativeLayout {
    private final RBaseHelper mHelper = new RBaseHelper(this);

    public RRelativeLayout(Context context) {
        super(context);
    }

    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RBaseHelper getHelper() {
        return mHelper;
    }
}

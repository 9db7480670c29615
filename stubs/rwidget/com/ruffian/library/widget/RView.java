// Stand-in for RWidgetHelper (not served by any registry): only the members this app calls.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ruffian.library.widget.helper.RBaseHelper;

/** A plain View whose helper sets its background colour and border. */
public class RView extends View {
    private final RBaseHelper mHelper = new RBaseHelper(this);

    public RView(Context context) {
        super(context);
    }

    public RView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RBaseHelper getHelper() {
        return mHelper;
    }
}

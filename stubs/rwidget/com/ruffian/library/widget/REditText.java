// Stand-in for RWidgetHelper (not served by any registry): only the members this app calls.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ruffian.library.widget.helper.RBaseHelper;

/** A plain EditText whose helper sets its background colour and border. */
public class REditText extends EditText {
    private final RBaseHelper mHelper = new RBaseHelper(this);

    public REditText(Context context) {
        super(context);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RBaseHelper getHelper() {
        return mHelper;
    }
}

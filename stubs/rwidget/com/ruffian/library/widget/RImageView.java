// Stand-in for RWidgetHelper (not served by any registry): only the members this app calls.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ruffian.library.widget.helper.RBaseHelper;

/** A plain ImageView whose helper sets its background colour and border. */
public class RImageView extends ImageView {
    private final RBaseHelper mHelper = new RBaseHelper(this);

    public RImageView(Context context) {
        super(context);
    }

    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RBaseHelper getHelper() {
        return mHelper;
    }
}

/*
 * Shows a list of strings in a bottom popup and passes the tapped entry's position and text to an
 * optional listener. get builds a new instance on every call, so a listener set on one dialog
 * never carries over to another.
 */
package com.meldara.famouscarassociation.widget.xpopup;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomImgDialog {
    public Context context;
    public OnSelectListener selectListener;

    public BottomImgDialog(Context context) {
        this.context = context;
    }

    public static BottomImgDialog get(Context context) {
        return new BottomImgDialog(context);
    }

    public BottomImgDialog setOnConfirmListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public void show(String[] list) {
        new XPopup.Builder(context)
                .asCustom(new BottomImgPopup(context, list) {
                    @Override
                    public void onSelect(int position, String text) {
                        // The listener is read when a row is tapped, so with none set the choice
                        // is dropped once the popup has closed.
                        if (selectListener != null) {
                            selectListener.onSelect(position, text);
                        }
                    }
                })
                .show();
    }
}

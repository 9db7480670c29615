/*
 * Gives each adapter row a single holder. get() either inflates a new row, whose holder is stored
 * in its tag, or reads the holder back from a recycled row's tag and updates its position.
 * getConvertView hands the row back to the adapter.
 */
package com.meldara.famouscarassociation.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for MyGridCommonAdapter: a recycled row keeps its holder in its tag, a new row is
 * inflated from layoutId.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // attachToRoot is false, so the parent only supplies layout params and the caller decides
        // where the row is added.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView must carry a holder in its tag; the constructor sets this when
        // the row is first inflated.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }
}

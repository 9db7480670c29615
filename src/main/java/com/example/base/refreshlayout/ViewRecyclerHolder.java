/*
 * getView looks each id up once and keeps the view in a SparseArray, so a recycled row that is
 * bound again skips findViewById. Every setter goes through getView and returns the holder, so
 * calls can be chained.
 */
package com.example.base.refreshlayout;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of CommonRecyclerAdapter: finds the row's views by id (cached) and sets them.
 */
public class ViewRecyclerHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewRecyclerHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A missing id is stored as null, and SparseArray.get returns null both for that and
            // for an absent key, so the lookup runs again next time.
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    /** A null text shows as empty. */
    public ViewRecyclerHolder setText(@IdRes int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text == null ? "" : text);
        return this;
    }

    public ViewRecyclerHolder setTextColor(@IdRes int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public ViewRecyclerHolder setBackgroundResource(@IdRes int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }
}

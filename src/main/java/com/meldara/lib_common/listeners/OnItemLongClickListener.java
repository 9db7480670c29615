/*
 * Callback with the pressed item's holder, its adapter position and the pressed view.
 */
package com.meldara.lib_common.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A grid item was long-pressed. */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
}

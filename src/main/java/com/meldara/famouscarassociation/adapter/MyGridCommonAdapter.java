/*
 * Base class for `ListView` and `GridView` adapters over a list of items that all share one
 * layout. `getView` gets a recycled or new `ViewHolder` from `ViewHolder.get` and hands it, with
 * the item at that position, to the subclass's `convert`. A subclass only has to bind each item's
 * views.
 */
package com.meldara.famouscarassociation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldara.famouscarassociation.widget.ViewHolder;

import java.util.List;

/**
 * abstract表示抽象，当一个类不需要对一个抽象方法进行实现的话，将这个类也定为抽象类
 * 由子类来实现这个抽象方法
 */
public abstract class MyGridCommonAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> data;
    public int layoutId;

    public MyGridCommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        LayoutInflater.from(context);
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        //判断data集合是否为null，如果不为null，则返回data的size(),否则就返回为0
        return data != null ? data.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A null `data` gives a null item, but `getCount` is then 0, so `getView` never asks for
        // one.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = getViewHolder(position, convertView, parent);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // `convertView` is passed on so that `ViewHolder.get` can reuse a scrolled-off row instead
        // of building a new one.
        return ViewHolder.get(context, convertView, parent, layoutId, position);
    }

    /**
     * Subclasses fill the holder's views from the item; this runs on every bind, including reused
     * rows, so every view must be set each time.
     */
    public abstract void convert(ViewHolder holder, T item);
}

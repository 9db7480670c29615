package com.example.base.refreshlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * RecyclerView adapter over a caller-owned list: every row inflates layoutId and is bound by
 * convert. The list is kept by reference (callers change it and then call
 * adapterNotifyDataSetChanged); a null list counts as empty. Item, long and child clicks are
 * reported with the holder's adapter position. Written in Java so that subclasses may declare
 * convert's parameters nullable or not.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<ViewRecyclerHolder> {

    public interface OnItemClickListener {
        void onItemClick(CommonRecyclerAdapter<?> adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(CommonRecyclerAdapter<?> adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(CommonRecyclerAdapter<?> adapter, View view, int position);
    }

    private Context context;
    private final List<T> data;
    private final int layoutId;
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public CommonRecyclerAdapter(List<T> data, int layoutId) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutId = layoutId;
    }

    public CommonRecyclerAdapter(int layoutId, List<T> data) {
        this(data, layoutId);
    }

    public CommonRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this(data, layoutId);
        this.context = context;
    }

    /** Before the first row is created this is the context given to the constructor, if any. */
    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    public abstract void convert(ViewRecyclerHolder holder, T item);

    public void adapterNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            childClickViewIds.add(id);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @NonNull
    @Override
    public ViewRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final ViewRecyclerHolder holder = new ViewRecyclerHolder(view);
        // Set once per row; convert may replace the row's own click listener.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewRecyclerHolder holder, int position) {
        for (int id : childClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child == null) {
                continue;
            }
            child.setClickable(true);
            child.setOnClickListener(v -> {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemChildClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemChildClickListener.onItemChildClick(this, v, adapterPosition);
                }
            });
        }
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

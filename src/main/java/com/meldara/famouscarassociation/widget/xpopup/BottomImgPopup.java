/*
 * Bottom popup that lists the given strings in a RecyclerView, followed by a cancel row. Tapping
 * the cancel row only dismisses the popup. Tapping any other row dismisses it first and then calls
 * onSelect with that row's adapter position and text; subclasses override onSelect to receive the
 * choice.
 */
package com.meldara.famouscarassociation.widget.xpopup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.example.base.refreshlayout.CommonRecyclerAdapter;
import com.example.base.refreshlayout.ViewRecyclerHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.meldara.famouscarassociation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomImgPopup extends BottomPopupView {
    public VerticalRecyclerView recyclerView;
    public List<String> items = new ArrayList<>();

    public BottomImgPopup(@NonNull Context context, String[] list) {
        super(context);
        // The caller's strings come first and the cancel row is always last, so an array of 2
        // strings shows 3 rows, and positions 0 and 1 match the array indexes.
        items.addAll(Arrays.asList(list));
        items.add("取消");
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.bottom_popup_layout;
    }

    @Override
    public int getMaxHeight() {
        // Caps the popup height at 85% of the window width; for example, a 1080-pixel-wide window
        // gives at most 918 pixels.
        return (int) (XPopupUtils.getWindowWidth(getContext()) * .85f);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(com.meldara.lib_common.R.id.recyclerView);

        CommonRecyclerAdapter<String> mAdapter = new CommonRecyclerAdapter<String>(getContext(), items,
                R.layout.bottom_popup_item_layout) {
            private void select(ViewRecyclerHolder holder, String item) {
                BottomImgPopup.this.onSelect(holder.getAdapterPosition(), item);
            }

            private void handleClick(String item, ViewRecyclerHolder holder, View view) {
                // Matches on text, not position, so a caller's own entry that reads 取消 also closes
                // the popup without a callback.
                if (item.equals("取消")) {
                    BottomImgPopup.this.dismiss();
                    return;
                }
                // dismissWith runs the selection only after dismissal completes, so onSelect fires
                // once the popup is gone.
                BottomImgPopup.this.dismissWith(() -> select(holder, item));
            }

            @Override
            public void convert(ViewRecyclerHolder holder, String item) {
                holder.setText(R.id.tvName, item);

                holder.getConvertView().setOnClickListener(view -> handleClick(item, holder, view));
            }
        };
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);

        mAdapter.adapterNotifyDataSetChanged();
    }

    /**
     * Empty hook that receives the chosen row's position and text; it does nothing unless
     * overridden.
     */
    public void onSelect(int position, String item) {
    }
}

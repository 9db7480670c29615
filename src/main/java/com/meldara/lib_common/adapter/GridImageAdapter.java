/*
 * RecyclerView adapter for a grid of picked media. It shows one thumbnail cell per LocalMedia and,
 * while fewer than selectMax items are held, a trailing add cell that calls onAddPicClickListener.
 * Each media cell has a delete icon that removes the item from the shared list in place. Optional
 * click and long-click listeners receive the item's adapter position. Thumbnails load through
 * Glide from the cut, compressed or original path, and a play icon marks videos.
 */
package com.meldara.lib_common.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.meldara.lib_common.R;
import com.meldara.lib_common.listeners.OnItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final String TAG = "PictureSelector";
    /**
     * View types from getItemViewType: TYPE_CAMERA is the add cell and TYPE_PICTURE a media cell.
     * Both inflate the same layout, and onBindViewHolder branches on the type.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private final LayoutInflater mInflater;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * Held by reference: setList stores the caller's list and deletions modify it directly, so the
     * caller sees every removal.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    /**
     * Once the list holds this many items, the add cell disappears; the default is 9.
     */
    private int selectMax = 9;
    /**
     * While true, every media cell shows the play icon; any tap on a delete icon resets it to
     * false.
     */
    public boolean isVideo = false;

    private void handleAddPicClick(View v) {
        mOnAddPicClickListener.onAddPicClick();
    }

    /**
     * The position is read at click time because earlier deletions shift rows. The range
     * notification rebinds the later cells so their positions stay current. isVideo is cleared
     * even when the position was invalid.
     */
    private void onDeleteClick(ViewHolder holder, View v) {
        int adapterPosition = holder.getAbsoluteAdapterPosition();
        if (adapterPosition != RecyclerView.NO_POSITION && list.size() > adapterPosition) {
            list.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
            notifyItemRangeChanged(adapterPosition, list.size());
        }
        this.isVideo = false;
    }

    private void dispatchItemClick(ViewHolder holder, View v) {
        int adapterPosition = holder.getAbsoluteAdapterPosition();
        mItemClickListener.onItemClick(v, adapterPosition);
    }

    private boolean dispatchItemLongClick(ViewHolder holder, View v) {
        int adapterPosition = holder.getAbsoluteAdapterPosition();
        mItemLongClickListener.onItemLongClick(holder, adapterPosition, v);
        return true;
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * When list is null this returns a fresh empty list, so additions to that result do not reach
     * the adapter.
     */
    public List<LocalMedia> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Only changes the list; unlike delete, it sends no change notification to the RecyclerView.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }

    /**
     * Same removal and notifications as the delete icon; any exception is printed and swallowed.
     */
    public void delete(int position) {
        try {
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, 3 items give 4 cells, the last being the add cell, while 9 items give
        // 9 cells and no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * The add cell sits one past the last media item. At the limit no cell has that position,
     * because getItemCount then returns list.size().
     */
    private boolean isShowAddItem(int position) {
        return position == list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.filter_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // INVISIBLE hides the delete icon but keeps its layout space, so add cells keep the
            // same size as media cells.
            holder.imageView.setImageResource(R.mipmap.add_push);
            holder.imageView.setOnClickListener(this::handleAddPicClick);
            holder.deleteImage.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setOnClickListener(v -> onDeleteClick(holder, v));

            LocalMedia media = list.get(position);
            String path = "";
            int chooseModel = media.getChooseModel();
            // Picks the display path: a cut item that is not compressed uses the cut path, any
            // compressed item uses the compressed path, and all others use the original path.
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            Log.i(TAG, "原图地址::" + media.getPath());
            if (media.isCut()) {
                Log.i(TAG, "裁剪地址::" + media.getCutPath());
            }

            if (media.isCompressed()) {
                Log.i(TAG, "压缩地址::" + media.getCompressPath());
                // Integer division logs whole kilobytes; for example, 2,560 bytes logs as 2k.
                Log.i(TAG, "压缩后文件大小::" + new File(media.getCompressPath()).length() / 1024 + "k");
            }

            if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                Log.i(TAG, "Android Q特有地址::" + media.getAndroidQToPath());
            }

            if (media.isOriginal()) {
                Log.i(TAG, "是否开启原图功能::" + true);
                Log.i(TAG, "开启原图功能后地址::" + media.getOriginalPath());
            }

            boolean hasVideo = PictureMimeType.isHasVideo(media.getMimeType());
            // The play icon shows for any video MIME type, or for every cell while isVideo is set.
            if (isVideo || hasVideo) {
                holder.playImage.setVisibility(View.VISIBLE);
            } else {
                holder.playImage.setVisibility(View.GONE);
            }
            // Audio items get a fixed placeholder instead of a Glide thumbnail.
            if (chooseModel == PictureMimeType.ofAudio()) {
                holder.imageView.setImageResource(R.drawable.picture_audio_placeholder);
            } else {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.rice_bg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // A content-scheme string is parsed into a Uri only when the original path is
                // shown; cut and compressed paths are passed to Glide as plain strings.
                Glide.with(holder.itemView.getContext())
                        .load(PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed() ? Uri.parse(path) : path)
                        .apply(options)
                        .into(holder.imageView);
            }

            // Listeners are attached at bind time, so a listener set after binding reaches only
            // cells bound afterwards.
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> dispatchItemClick(holder, v));
            }
            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> dispatchItemLongClick(holder, v));
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView playImage;
        public ImageView deleteImage;

        public ViewHolder(View itemView) {
            super(itemView);
            playImage = itemView.findViewById(R.id.image_play);
            TextView tvDuration = itemView.findViewById(R.id.tv_ss);
            imageView = itemView.findViewById(R.id.fiv);
            deleteImage = itemView.findViewById(R.id.iv_del);
        }
    }
}

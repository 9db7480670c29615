/*
 * Drives a grid of picked images or videos that ends with an add tile, in one of four modes. In
 * the multiple modes items come from `listMedia`; in the other modes they come from the `list` of
 * paths. The add tile opens a picker through `PictuseSelectorUtil`, `PictureSelector` or
 * `BottomImgDialog`. Delete taps either edit the lists here or go to the remove listener.
 * `setList` fills both lists and redraws the grid.
 */
package com.meldara.famouscarassociation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.meldara.famouscarassociation.R;
import com.meldara.famouscarassociation.mvvm.bean.SelectImgIndex;
import com.meldara.famouscarassociation.util.ImageLoaderManager;
import com.meldara.famouscarassociation.util.PictuseSelectorUtil;
import com.meldara.famouscarassociation.widget.xpopup.BottomImgDialog;

import java.util.ArrayList;
import java.util.List;

public class CommImageAdapter extends RecyclerView.Adapter<CommImageAdapter.ViewHolder> {

    /**
     * These are view types for the add tile and the image tiles; the mode constants below reuse
     * the values 1 and 2 but are a separate set.
     */
    private final int TYPE_CAMERA = 1;
    private final int TYPE_PICTURE = 2;
    public static final int TYPE_MULTIPLE = 1;
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_PREVIEW = 3;
    public static final int TYPE_MULTIPLE_VIDEO = 4;
    /**
     * This list holds paths, or entries passed to `ImageLoaderManager` and the image viewer.
     */
    private ArrayList<Object> list = new ArrayList<>(); // 上传全部的图片集合（用来预览）
    private LayoutInflater mInflater;
    private onRemoveClickListener onRemoveClickListener;
    public RecyclerView recyclerView;
    private Context mContext;
    private int selectMax = 12; // 默认最大选择12张
    private Fragment mfragment;
    private int mType;// 选择模式
    /**
     * This index is written to the shared `SelectImgIndex` singleton just before the picker opens
     * in single and multiple modes.
     */
    private int selectImgIndex = 1;//选多张图时的索引
    private List<LocalMedia> listMedia;

    /**
     * The adapter attaches itself to the given `RecyclerView`. `listMedia` is only taken in
     * `TYPE_MULTIPLE`, so in video mode it stays null until `setList`.
     */
    public CommImageAdapter(Fragment fragment, RecyclerView recyclerView, int mType, List<LocalMedia> listMedia, onRemoveClickListener onRemoveClickListener) {
        this.mfragment = fragment;
        this.mContext = fragment.getContext();
        this.recyclerView = recyclerView;
        this.mType = mType;
        if(mType==TYPE_MULTIPLE){
            this.listMedia=listMedia;
        }
        this.onRemoveClickListener = onRemoveClickListener;
        mInflater = LayoutInflater.from(mContext);
        recyclerView.setAdapter(this);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.fiv);
            deleteButton = itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * The add tile sits in the slot right after the last image. With 3 images, position 3 is the
     * add tile.
     */
    private boolean isShowAddItem(int position) {
        int items;
        if(mType==TYPE_MULTIPLE_VIDEO|| mType ==TYPE_MULTIPLE){
            items = listMedia == null ? 0 : listMedia.size();
        }else{
            items = list == null ? 0 : list.size();
        }
        return position == items;
    }

    @Override
    public int getItemCount() {
        // Preview mode has no add tile. Otherwise, one extra slot is added while below
        // `selectMax`: with `selectMax` 12, 3 images give 4 items and 12 images give 12. Video
        // mode with a null `listMedia` falls back to `list`.
        int items;
        if (mType == TYPE_PREVIEW) {
            return list.size();

        } else if((mType==TYPE_MULTIPLE_VIDEO||mType==TYPE_MULTIPLE) && listMedia != null){
            items = listMedia.size();
        }else {
            items = list.size();
        }
        return items < selectMax ? items + 1 : items;
    }

    @Override
    public int getItemViewType(int position) {
        if (mType == TYPE_SINGLE||mType==TYPE_MULTIPLE_VIDEO||mType==TYPE_MULTIPLE) {
            // 多张或单张选择
            if (isShowAddItem(position)) {
                return TYPE_CAMERA;
            }
        }
        return TYPE_PICTURE;
    }

    /**
     * 点击添加图片跳转
     */
    private void onAddClick(View v) {
        // In video mode an empty grid first asks whether to record a video or pick from the album;
        // once something is picked, the multiple picker opens directly with the current selection.
        if(mType==TYPE_MULTIPLE_VIDEO){
            if(listMedia!=null&&listMedia.size()>0){
                PictuseSelectorUtil.showMultiple(mfragment, listMedia, selectMax);
            } else {
                BottomImgDialog.get(mContext)
                        .setOnConfirmListener((position, text) -> handleImageSource(position, text))
                        .show(new String[]{"拍摄视频","从相册选择图片"});
            }
        } else if (mType ==TYPE_SINGLE) {
            SelectImgIndex.INSTANCE.setSelectImgIndex(selectImgIndex);
            PictuseSelectorUtil.showSingle(mfragment);
        } else {
            SelectImgIndex.INSTANCE.setSelectImgIndex(selectImgIndex);
            PictuseSelectorUtil.showMultiple(mfragment, listMedia, selectMax);
        }
    }

    private void handleImageSource(int position,String text) {
        if(position==0){
            // Recording is limited to 15 seconds, and the result is delivered to the fragment with
            // request code 909.
            PictureSelector.create(mfragment).openCamera(PictureMimeType.ofVideo()).recordVideoSecond(15).forResult(909);
        } else if(position ==1){
            PictuseSelectorUtil.showMultiple(mfragment, listMedia, selectMax);
        }

    }

    /**
     * 点击删除跳转
     */
    private void onDeleteClick(ViewHolder viewHolder, View view) {
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        // Single mode does not change any list here. The listener must update the data, for
        // example through `setList`.
        if (mType == TYPE_SINGLE) {
            if (onRemoveClickListener != null)
                onRemoveClickListener.OnRemoveClick(position);
        } else if (mType==TYPE_MULTIPLE_VIDEO||mType==TYPE_MULTIPLE) {
            // `listMedia` is the caller's own list after `setList`, so this removal also changes
            // the caller's data. The range update rebinds the following tiles so their click
            // positions shift down.
            listMedia.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, listMedia.size());
            if (onRemoveClickListener != null)
                onRemoveClickListener.OnRemoveClick(position);
        } else {
            list.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, list.size());
        }
    }

    private void updateViewerSrc(ImageViewerPopupView viewer, int pos) {
        // The on-screen child at index `pos` is looked up, so the viewer tracks the thumbnail it
        // came from when paging.
        View view = recyclerView.getChildAt(pos);
        ImageView iv = view.findViewById(R.id.fiv);
        viewer.updateSrcView(iv);
    }

    /**
     * 点击查看大图
     */
    private void showImageViewer(ViewHolder viewHolder,int position, View view) {
        // Only preview and single modes open the viewer; it pages through the `list` paths
        // starting at the tapped position.
        if (mType == TYPE_PREVIEW||mType == TYPE_SINGLE) {
            new XPopup.Builder(mContext)
                    .asImageViewer(viewHolder.image,
                            position,
                            list,
                            //切换图片时调用
                            (viewer, position1)->updateViewerSrc(viewer, position1),
                            new SmartGlideImageLoader())
                    .show();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mType != TYPE_PREVIEW && getItemViewType(position) == TYPE_CAMERA) {
            Glide.with(mContext)
                    .load(R.mipmap.add_push)
                    .into(holder.image);
            holder.image.setOnClickListener(view -> onAddClick(view));
            // `INVISIBLE` rather than `GONE` keeps the delete icon's space, so the add tile lines
            // up with the image tiles.
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            if (mType == TYPE_PREVIEW) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.deleteButton.setOnClickListener(null);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(view -> onDeleteClick(holder,view));
            }
            // The width is only known after layout, so the runnable runs later and sets the height
            // equal to the width, making each tile square.
            holder.image.post(new Runnable() {
                @Override
                public void run() {
                    int width=holder.image.getWidth();//获取宽度
                    ViewGroup.MarginLayoutParams linearParams=(ViewGroup.MarginLayoutParams)holder.image.getLayoutParams();//取控件当前的布局参数
                    linearParams.height = width;// 控件的高强制设成宽度
                    holder.image.setLayoutParams(linearParams);//使设置好的布局参数应用到控件中
                }
            });

                // The multiple modes read the path from `listMedia`; the other modes pass the
                // entry from `list` directly.
                ImageLoaderManager
                        .loadImage(mType==TYPE_MULTIPLE_VIDEO || mType ==TYPE_MULTIPLE?listMedia.get(position).getPath():list.get(position),holder.image);

            // The bound position is captured here, so it is correct only until items shift. The
            // range notify in `onDeleteClick` rebinds the tiles that come after a removal.
            holder.itemView.setOnClickListener(view -> showImageViewer(holder,position,view));

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.filter_image, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 更新图片集合地址
     *
     * @param list
     */
    public void setList(ArrayList<LocalMedia> list) {
        // listMedia feeds the multiple modes; preview and single modes read the paths from list.
        this.listMedia = list;
        // `list` is cleared and rebuilt from the new media, so the two lists start in step after
        // each call.
        this.list.clear();
        for (LocalMedia media : list) this.list.add(media.getPath());
        notifyDataSetChanged();
    }
    public void setSelectImgIndex(int selectImgIndex) {
        this.selectImgIndex = selectImgIndex;
    }
    /**
     * 设置图片选择最大值
     *
     * @param selectMax
     */
    public void setSelectMax(int selectMax) {
        // This is not followed by a notify, so call it before `setList` or a refresh for the add
        // tile to follow the new limit.
        this.selectMax = selectMax;
    }


    public interface onRemoveClickListener {
        void OnRemoveClick(int currentPostion);
    }
}

/*
 * Describes a store row for the adapter library's multi-type lists. It reports ONE_IMG or TWO_IMG
 * through getItemType so the adapter can choose a layout for the row.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class StoreListBean implements MultiItemEntity, Serializable {

    public static final int ONE_IMG = 1;
    public static final int TWO_IMG = 2;

    /**
     * Defaults to ONE_IMG, so objects built with the no-arg constructor report the one-image type.
     */
    private int itemType = ONE_IMG;
    public String avatar;
    public String desc;
    public String name;
    public String img;
    public String complete_business;
    public int store_id;
    public String pic;
    public String user_id;
    public String access_num;

    public StoreListBean(){};

    /**
     * Does not set pic, user_id or access_num. store_id is unboxed into an int, so passing null
     * throws NullPointerException.
     */
    public StoreListBean(int itemType, String avatar, String desc, String name, String img, String complete_business,Integer store_id) {
        this.itemType = itemType;
        this.avatar = avatar;
        this.desc = desc;
        this.name = name;
        this.img = img;
        this.complete_business = complete_business;
        this.store_id = store_id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

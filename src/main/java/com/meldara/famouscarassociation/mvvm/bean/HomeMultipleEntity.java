package com.meldara.famouscarassociation.mvvm.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * itemType selects the list layout: 1 for at most one image, 2 for more than one.
 */
public class HomeMultipleEntity implements MultiItemEntity, Serializable {

    /**
     * "id": "1",  // 活动id
     * "title": "北京自驾游",
     * "memo": "远程身份验证服务(RADIUS)提供了一种集中管理方式，",  // 活动描述
     * "cover_img": "",  // 封面图片
     * "heat": "124",  // 活动热度
     * "type": "5",    // 活动种类
     * "user_id": "187",   // 活动发布者ID
     * "nickname": "哈哈",  // 发布者昵称
     * "avatar": "",  // 发布者头像
     * "add_time": "2018-04-21",  // 发布时间
     * "status": "0",  // 状态  0未开始 1进行中 2已结束
     * "status_title": "未开始",
     * "supply_count": "0",  // 活动报名人数
     * "verify_status": "0"
     */

    public String id;
    public String title;
    public String memo;
    public String cover_img;
    public String heat;
    public String type;
    public String user_id;
    public String nickname;
    public String avatar;
    public String add_time;
    public int status;
    public String status_title;
    public int supply_count;
    public int verify_status;// 是否通过审核
    public int status_type;// 活动状态分类: 1=进行中, 2=即将进行, 3=即将报名
    public String video;// 视频链接


    /**
     * TWO and THREE equal the itemType values 1 and 2 that setImg assigns.
     */
    public static final int TWO = 1;
    public static final int THREE = 2;
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Defaults to 1 when neither a constructor argument nor setImg sets it.
     */
    private int itemType = 1;
    public List<String> getImg() {
        return img;
    }

    /**
     * img must not be null because size() is called on it. An empty or single-image list gives
     * itemType 1 and more gives 2, replacing any value from the constructor.
     */
    public void setImg(ArrayList<String> img) {
        this.img = img;
        if (img.size() > 1) {
            itemType = THREE;
        } else {
            itemType = TWO;
        }
    }

    private ArrayList<String> img;

    public HomeMultipleEntity(int itemType) {
        this.itemType = itemType;
    }

    public HomeMultipleEntity() {
    }
}

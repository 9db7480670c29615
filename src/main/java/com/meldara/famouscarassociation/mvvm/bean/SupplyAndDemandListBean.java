/*
 * Summarises one supply or demand post with cover, images, video and author fields; unlike the
 * detail type, type and id are strings here.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.util.List;

public class SupplyAndDemandListBean implements Serializable {
    public String type;
    public String cover_img;
    public String add_time;
    public List<String> img;
    public String id;
    public String nickname;
    public String title;
    public String heat;
    public String memo;
    public String avatar;
    public String user_id;
    public String video;
}

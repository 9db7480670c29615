/*
 * Holds the full detail of one supply or demand post: author data, text, images, video, comment
 * count and status. status, type, id and status_type are ints, while flags such as is_my and
 * oneself are strings. img is a list of strings and stays serializable.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.util.List;

public class SupplyAndDemandDetailBean implements Serializable {

    public int status;
    public int type;
    public int id;
    public String kou_gas;
    public String title;
    public String add_time;
    public String user_id;
    public String mobile;
    public String nickname;
    public String heat;
    public String memo;
    public String avatar;
    public String comment_num;
    public List<String> img;
    public String is_my;
    public String real_name;
    public String video;
    public String verify_err;

    public String cover_img;

    public String user_gas;
    public int status_type;

    public String oneself;
}

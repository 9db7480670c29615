package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable car club record with an approval status int, a rejection reason and a list of
 * ActivityListBean entries, which are Serializable too.
 */
public class CarDescBean implements Serializable {

    public int id;
    public String title;
    public String address;
    public int band_id;
    public String car_type_title;
    public String cover;
    public String name;
    public String people;
    public String qr_code;
    public String memo;
    public int status;//审批阶段（1=审批中，2=已通过，3=未通过）
    public String verify_err;// 拒绝原因
    public List<ActivityListBean> list;
}

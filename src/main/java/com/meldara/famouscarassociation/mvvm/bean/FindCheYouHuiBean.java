/*
 * Car club listing: a gas amount string, an int flag for whether the user has a club, and a list
 * of club summaries.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class FindCheYouHuiBean {
    public String gas;// 申请送气包
    public int is_car_club;// 是否申请了车友会（0=没有，1=有）
    public List<Lists> list;

    public class Lists {
        public int id;
        public String title;
        public String address;
        public String name;//车友会主席或者会长的名字
        public String people;// 已加入人数
        public String qr_code;
        public String cover;
        public String memo;
    }
}

/*
 * Holds an id, a name and two card image fields, all strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class CarDetailInfoBean {
    public String id;
    public String name;
    public String travel_card_front;// 行驶证
    public String drive_card_front;// 驾驶证
}

/*
 * Identity verification record with real name, id number, two card images, an int status, remark,
 * reason and timestamps kept as strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class CardInfoBean {
    public String id;
    public String user_id;
    public String real_name;
    public String id_card;
    public String id_card_front;
    public String id_card_back;
    public int status;
    public String remark;
    public String reason;
    public String updated_at;
    public String created_at;
}

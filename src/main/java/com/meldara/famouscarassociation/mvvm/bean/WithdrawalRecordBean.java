/*
 * Holds one withdrawal record; every field is a string except the int status.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class WithdrawalRecordBean {

    public String card;
    public String created_date;
    public String id;
    public String money;
    public String remark;
    public int status;
}

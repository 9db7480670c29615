/*
 * Holds one usage record: amount, content and creation date, all as strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class UsageListBean {
    public String amount;
    public String content;
    public String create_date;
}

/*
 * Reply payload with comment id, memo, form id and add time, all as strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class DiscussReplyBean {
    public String comment_id;
    public String memo;
    public String form_id;// 表单id
    public String add_time;// 添加时间时间戳
}

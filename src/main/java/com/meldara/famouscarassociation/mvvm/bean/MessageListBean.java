/*
 * Holds one message-list row; unlike the detail type, is_read here is an int.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class MessageListBean {

    public String content;
    public String id;
    public int is_read;
    public String msg_time;
    public String title;
}

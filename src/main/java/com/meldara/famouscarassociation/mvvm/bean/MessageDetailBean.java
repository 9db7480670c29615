/*
 * Carries one message's detail; every field, including is_read, is a string.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class MessageDetailBean {

    public String content;
    public String created_at;
    public String id;
    public String info_type;
    public String is_read;
    public String title;
}

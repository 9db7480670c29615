/*
 * Holds a login result: an int is_new flag, open_id and token.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class WxLoginBean {

    public int is_new;
    public String open_id;
    public String token;
}

/*
 * Holds share content: title, text, image and url strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class ShareReBean {

    public String content;
    public String image;
    public String title;
    public String url;

}

package com.meldara.famouscarassociation.mvvm.bean;

/**
 * Fields stay null when not set, so check link for null as well as empty.
 */
public class BannerBean {
    public String picture;// 图片链接
    public String link;// url 可以为空
}

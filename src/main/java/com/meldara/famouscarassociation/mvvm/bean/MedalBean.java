/*
 * Medal display item with title, description and an int imgType. The no-arg constructor leaves
 * imgType at 0, the value the field note ties to unlocked.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class MedalBean {
    public int imgType;// 0已经解锁&显示彩色
    public String title;// 名称
    public String desc;// 描述

    public MedalBean(int imgType, String title, String desc) {
        this.imgType = imgType;
        this.title = title;
        this.desc = desc;
    }

    public MedalBean() {
    }
}

/*
 * Holds type, imgType and showName. The constructor takes type first and then imgType, which is
 * not the order the fields are declared in.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class HomeTopBean {
    public int imgType;
    public int type;
    public String showName;

    public HomeTopBean(int type, int imgType, String showName) {
        this.type = type;
        this.imgType = imgType;
        this.showName = showName;
    }

    public HomeTopBean() {
    }
}

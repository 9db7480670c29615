/*
 * car_type and id are boxed Integers, so they can be null when not set.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class ViolationListBean {
    public String add_time;
    public Integer car_type;
    public String classno;
    public String engineno;
    public String hphm;
    public Integer id;
}

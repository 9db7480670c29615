/*
 * Holds a mobile number and a real name as two strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class SeeSuppBean {

    public String mobile;
    public String real_name;
}

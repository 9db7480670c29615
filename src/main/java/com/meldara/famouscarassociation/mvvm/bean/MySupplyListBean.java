/*
 * Pairs a list of HomeMultipleEntity items with an integer supply count.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.ArrayList;

public class MySupplyListBean {
    public ArrayList<HomeMultipleEntity> list;
    public int supply;

}

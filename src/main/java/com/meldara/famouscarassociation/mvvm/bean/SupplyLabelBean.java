/*
 * Groups HomeMultipleEntity items under a title with an int supp_type.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SupplyLabelBean implements Serializable {
    public int supp_type;
    public String title;
    public ArrayList<HomeMultipleEntity> list;
}

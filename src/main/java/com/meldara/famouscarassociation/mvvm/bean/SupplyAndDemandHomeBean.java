/*
 * Gathers labelled sections of posts, a lun_list of posts and a supp_list of supply labels.
 * LabelBean must stay Serializable so that the enclosing bean can serialize.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SupplyAndDemandHomeBean implements Serializable {


    public ArrayList<LabelBean> label_list;
    public ArrayList<SupplyAndDemandListBean> lun_list;
    public ArrayList<SupplyLabelBean> supp_list;

    public class LabelBean implements Serializable {

        public String label_type;
        public ArrayList<SupplyAndDemandListBean> list;
        public String title;
    }

}

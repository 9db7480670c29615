/*
 * Pairs one featured activity summary with a list of typed groups. Each group holds
 * ActivityListBean entries, and every class here implements Serializable.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityTopBean implements Serializable {

    public InfoBean info;
    public ArrayList<ListBean> typeList;

    /**
     * This is an inner class, not a static one, so serializing an InfoBean also writes its
     * enclosing ActivityTopBean through the implicit outer reference.
     */
    public class InfoBean implements Serializable {
        public String name;
        public ArrayList<String> pic;
        public String discover;
        public String read_num;
        public String status_str;
        public String show_status;
        public String enroll_status;
        public String activity_id;
    }

    public class ListBean implements Serializable {
        public String name;
        public int type_id;
        public ArrayList<ActivityListBean> list;
    }
}

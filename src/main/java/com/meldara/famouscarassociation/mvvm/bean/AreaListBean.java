/*
 * Three-level region tree. Each top node lists CityBean children, each of which lists AreaBean
 * leaves, and all levels share id, level, text and parent_id.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.util.List;

public class AreaListBean implements Serializable {
    public String id;
    public String level;
    public String text;
    public String parent_id;
    public List<CityBean> children;

    public class CityBean implements Serializable {
        public String id;
        public String level;
        public String text;
        public String parent_id;
        public List<AreaBean> children;

        /**
         * AreaBean is nested two levels deep as an inner class, so each AreaBean keeps a reference
         * to its CityBean, which keeps one to its AreaListBean.
         */
        public class AreaBean implements Serializable {
            public String id;
            public String level;
            public String text;
            public String parent_id;
        }
    }
}

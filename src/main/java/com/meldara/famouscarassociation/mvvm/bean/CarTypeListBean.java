/*
 * Car types grouped under a first letter. Each group lists brands, and each brand lists LastBean
 * entries with id, parent_id and name.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.ArrayList;

public class CarTypeListBean {

    /**
     * first_letter : A
     * list : [{"car_name":"奥迪 Audi","id":"6","parent_id":"0"}]
     */

    public String first_letter;
    public ArrayList<InnerListBean> list;

    public class InnerListBean {
        /**
         * car_name : 奥迪 Audi
         * id : 6
         * parent_id : 0
         */

        public String car_name;
        public String id;
        public String parent_id;
        public ArrayList<LastBean> list;

        /**
         * parent_id points to the id of the level above. In the sample above, a top-level brand
         * carries parent_id 0.
         */
        public class LastBean {
            public String id;
            public String parent_id;
            public String name;
        }
    }
}

/*
 * Holds team totals as strings plus a list of entries, each naming a credited user through a
 * nested user record.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.ArrayList;

public class MyTeamDataBean {

    public String currentAmount;
    public ArrayList<ListBean> list;
    public String orderAmount;
    public String returnAmount;

    /**
     * One team entry with its amounts and the user in return_money_user. As a non-static inner
     * class, each instance belongs to an enclosing MyTeamDataBean.
     */
    public class ListBean {


        public String created_at;
        public String from_user_id;
        public String id;
        public String order_amount;
        public UserBean return_money_user;
        public String user_money;

        public class UserBean {
            public String avatar;
            public String id;
            public String nickname;
            public String user_id;

        }
    }
}

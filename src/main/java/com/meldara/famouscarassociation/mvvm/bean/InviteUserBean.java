/*
 * Invited users page: a count string and a list of users, each with an account_log entry whose
 * gas_num is a string.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.ArrayList;

public class InviteUserBean {

    public String count;
    public ArrayList<ListBean> list;

    public class ListBean {

        public String id;
        public String nickname;
        public String avatar;
        public String created_at;
        public AccountLogBean account_log;


        /**
         * Nested two levels deep as an inner class, so each log entry keeps a reference to its
         * ListBean.
         */
        public class AccountLogBean {
            /**
             * id : 74
             * from_user_id : 102
             * gas_num : 100
             */

            public String id;
            public String from_user_id;
            public String gas_num;
        }
    }
}

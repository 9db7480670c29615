/*
 * Serializable bundle of string settings, a user record with password flags and pack types,
 * contact info and an order count.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InitInfoBean implements Serializable {

    public String ipfs;
    public String trans_detail_url;
    public String gas;
    public String rank;
    public UserBean user;
    public ContactBean contact;
    public String buy_server;
    public OrderContractBean order_contract;

    public class OrderContractBean implements Serializable{
        /**
         * count : 0
         */

        public String count;
    }

    public class ContactBean implements Serializable{

        public String easemob_group_add_friend;
        public String im_url;
    }

    /**
     * An inner class, so serializing a UserBean also writes its enclosing InitInfoBean.
     * has_pay_password and has_password are strings, not booleans.
     */
    public class UserBean implements Serializable{

        public String user_id;
        public String nickname;
        public String avatar;
        public String mobile;
        public String has_pay_password;
        public String has_password;
        public int has_undefined_pack;
        /**
         * An ArrayList of packTypeBean, which is Serializable, so the pack types are written along
         * with the user.
         */
        public ArrayList<packTypeBean> pack_type;

    }
    /**
     * Static, unlike the other three nested classes here, so pack types can be built without an
     * InitInfoBean instance.
     */
    public static class packTypeBean implements Serializable{
        /**
         * val : 0
         * name : 通用
         * is_default : 0
         */

        public int val;
        public String name;
        public int is_default;
    }

}

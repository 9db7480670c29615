/*
 * Holds the current user's profile under user_info: privacy flags, balances, auth state and
 * counts. Two helpers turn the sex and marry_status codes into labels. car_auth and
 * pay_pass_status are boxed Booleans that can be null, so unboxing them in a condition can throw.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;

public class UserMessageBean implements Serializable {


    public UserInfoBean user_info;

    public class UserInfoBean {

        public String address;
        public int address_secret;
        public String app_to_h5;
        public String avatar;
        public String bg_pic;
        public String birthday;
        public int birthday_secret;
        public Boolean car_auth;
        public String car_auth_name;
        public String gas_count;
        public String intro;
        public int level;
        public int marry_secret;
        public int marry_status;
        public int medal;
        public String mobile;
        public String nickname;
        public Boolean pay_pass_status;
        public int real_name_auth;
        public int sex;
        public int sex_secret;
        public int supply_count;
        public String third_bind_nickname;
        public int third_bind_status;
        public String user_id;
        public String user_money;

        /**
         * A sex of 0 gives the first label, 1 gives the second, and any other value, such as 2 or
         * -1, gives the third.
         */
        public String getSexStr(){
            return sex == 0 ? "保密" : sex == 1 ? "男" : "女";
        }

        /**
         * Uses the same three-way split on marry_status: 0, then 1, then every other value.
         */
        public String marryStatusStr(){
            return marry_status == 0 ? "保密" : marry_status == 1 ? "未婚" : "已婚";
        }

    }

}

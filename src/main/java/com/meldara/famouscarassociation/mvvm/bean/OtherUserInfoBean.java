/*
 * Wraps another user's profile under user_info. Unlike the current user's profile type, sex and
 * marry_status are strings here, and car_auth is a primitive boolean that defaults to false when
 * it is not set.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class OtherUserInfoBean {

    public UserDataBean user_info;

    public class UserDataBean {

        public String address;
        public String avatar;
        public String bg_pic;
        public String birthday;
        public boolean car_auth;
        public String car_auth_name;
        public String intro;
        public int level;
        public String marry_status;
        public int medal;
        public String nickname;
        public String sex;
        public String user_id;

    }
}

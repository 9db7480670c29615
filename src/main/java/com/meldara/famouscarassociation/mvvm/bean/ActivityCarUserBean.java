/*
 * Holds a user id and a nested UserBean with id, nickname, mobile and avatar, all as public
 * fields.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class ActivityCarUserBean {

    public String user_id;
    public UserBean user;


    public class UserBean {

        public String id;
        public String nickname;
        public String mobile;
        public String avatar;

    }
}

/*
 * Comment thread entry: a top-level comment with author data and a son_list of SonBean replies.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.ArrayList;
import java.util.List;

public class DiscussBean {

    /**
     * id : 72
     * activity_id : 11
     * user_id : 9
     * memo : 你个怎么样啊
     * add_time : 1555551417
     * parent_id : 0
     * nickname : ....
     * avatar : 1
     * son_list : [{"id":86,"user_id":9,"memo":"我也不知道啊","add_time":"2019-04-26 17:41:10","nickname":"....","avatar":"1"}]
     */

    public String memo;
    public String id;
    public String user_id;
    public String add_time;
    public String nickname;
    public String avatar;
    public List<SonBean> son_list;

    /**
     * Always creates a fresh son_list, so the list is non-null even when sonBean is null. A
     * non-null sonBean becomes its only element. user_id is not set here and stays null.
     */
    public DiscussBean(String memo, String id, String add_time, String avatar, String nickname, SonBean sonBean) {
        this.memo = memo;
        this.id = id;
        this.add_time = add_time;
        this.avatar = avatar;
        this.nickname = nickname;
        son_list = new ArrayList<>();
        if (sonBean != null)
            son_list.add(sonBean);
    }

    /**
     * Leaves son_list null, so callers must check it before iterating or adding.
     */
    public DiscussBean() {
    }

    /**
     * This is a static nested class, so a reply can be created without any DiscussBean instance.
     */
    public static class SonBean {
        /**
         * id : 86
         * user_id : 9
         * memo : 我也不知道啊
         * add_time : 2019-04-26 17:41:10
         * nickname : ....
         * avatar : 1
         */

        public String id;
        public String user_id;
        public String memo;
        public String add_time;
        public String nickname;
        public String avatar;

        /**
         * Sets only memo, add_time, avatar and nickname. id and user_id remain null until
         * assigned.
         */
        public SonBean(String memo, String add_time, String avatar, String nickname) {
            this.memo = memo;
            this.add_time = add_time;
            this.avatar = avatar;
            this.nickname = nickname;
        }

        public SonBean() {
        }
    }
}

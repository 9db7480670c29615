/*
 * Invite totals as strings, a Boolean is_bind that can be null, and an InviteInfoBean with mobile
 * and nickname.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class InviteStaticsBean {

    public String total;
    public String totalGas;
    public Boolean is_bind;// 是否绑定 0=没有绑定  1=绑定
    public InviteInfoBean inviteInfo;

    public class InviteInfoBean {

        public String mobile;
        public String nickname;
    }
}

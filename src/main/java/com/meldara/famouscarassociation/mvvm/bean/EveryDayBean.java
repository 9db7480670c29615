package com.meldara.famouscarassociation.mvvm.bean;

public class EveryDayBean {
    public everyDay bank;// 银行
    public everyDay auth;// 实名认证
    public everyDay reception;
    public everyDay share;
    public everyDay pay_pass;// 支付密码
    public everyDay bind_wx;// 微信绑定

    public static class everyDay {
        /**
         * Boxed Integers stay null when unset; use equals, or check for null before unboxing.
         */
        public Integer is_open;// 1：开通 0：未开通
        public Integer is_finish;// 1：完成 0：未完成
        public Integer num;// 气包
    }
}

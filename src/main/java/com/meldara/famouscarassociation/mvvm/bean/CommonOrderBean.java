/*
 * Serializable order handle. The ints default to 0 and the strings to null unless they are set.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;

public class CommonOrderBean implements Serializable {
    public String order_id;// 有些的order_id给的是字符串类型
    public String order_sn;
    public String cy_id;// 订单id
    public String trade_type;// 交易类型 微信/支付宝
    public String id;
    public String gas_num;// 赠送的气的数量
    public String descId;
    public int inType;  //0:支持    1:活动   2一元抢购订单
    public int is_pay; // 必须是1才能支付
    public int get_gas; // =1, 支持订单弹出图片
    public int need_pay; // =1, 活动订单弹出图片
    public int order_goods_id; // 如果传了支持订单号，那么后端会给一个order_goods_id

    public CommonOrderBean() {
    }

    /**
     * Sets only order_sn, trade_type and inType. is_pay stays 0 here, so a check that needs is_pay
     * equal to 1 fails until it is set.
     */
    public CommonOrderBean(String order_sn, String trade_type, int inType) {
        this.order_sn = order_sn;
        this.trade_type = trade_type;
        this.inType = inType;
    }
}

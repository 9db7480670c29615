/*
 * Holds one order's detail: buyer contact and address, store, pricing and discounts, payment state
 * and a list of goods lines. Most money and time values are strings. status, pay_type, level and
 * buy_area are ints, and the two pre-pay values are boxed Longs.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class OrderDetailBean {


    public String address;
    public int buy_area;
    public String cancel_at;
    public String contract_mobile;
    public String contract_name;
    public String create_at;
    public String delivery_fee;
    public String finish_at;
    public List<GoodsBean> goods;
    public String is_free_delivery;
    public String is_pay;
    public int level;
    public String level_discount;
    public String level_name;
    public String order_id;
    public String order_sn;
    public String paid_at;
    public String pay_desc;
    public String pay_price;
    public int pay_type;
    /**
     * These are boxed Longs, so they can be null; unboxing a null one into a long throws
     * NullPointerException.
     */
    public Long pre_pay_interval;
    public Long pre_pay_time;
    public String pre_pay_time_desc;
    public int status;
    public String status_desc;
    public String store_id;
    public String store_logo;
    public String store_name;
    public String total_discount;
    public String total_price;
    public String trade_account;
    public String trade_type;

    /**
     * One purchased item. Counts mix types: child_num is an int, while adult_num and num are
     * strings that need parsing for arithmetic.
     */
    public class GoodsBean {
        public String adult_num;
        public String adult_price;
        public String child_limit;
        public int child_num;
        public String child_price;
        public String good_img;
        public String good_price;
        public String good_title;
        public int goods_id;
        public String goods_spec_id;
        public String goods_specs;
        public String num;
    }
}

package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class BuyOrderBean {

    /**
     * order_id : 1
     * order_sn : 20190902.001
     * total_price : 12.10
     * delivery_fee : 1.00
     * total_discount : 0.00
     * pay_price : 12.20
     * is_free_delivery : 0
     * store_id : 1
     * store_logo : 商店头像
     * store_name : 商店名称
     * buy_area : 0
     * is_pay : 0
     * pre_pay_time : 1567399317
     * pre_pay_interval : 7163
     * trade_type : AndroidApp（客户端标识）
     * goods : [{"good_img":"商品图片","good_price":"12.10","num":"2","good_title":"增值部件增大福德宫从而推断送到福德","goods_specs":"金色:中 42码","goods_spec_id":"1","goods_id":1}]
     * status : 1
     */

    public String order_id;
    public String order_sn;
    /**
     * Money fields are strings such as "12.10"; convert with BigDecimal rather than double to keep
     * cents exact.
     */
    public String total_price;
    public String delivery_fee;
    public String total_discount;
    public String pay_price;
    public int is_free_delivery;
    public int store_id;
    public String store_logo;
    public String store_name;
    public int buy_area;
    public int is_pay;
    /**
     * Boxed Long, so a missing value stays null; unboxing it without a check throws
     * NullPointerException.
     */
    public Long pre_pay_time;
    public Long pre_pay_interval;
    public String trade_type;
    public int status;
    public String status_desc;
    public String pay_desc;
    public List<GoodsBean> goods;

    /**
     * Non-static inner class; good_price and num are strings, for example "12.10" and "2", and
     * need parsing before multiplying.
     */
    public class GoodsBean {

        /**
         * good_img : 商品图片
         * good_price : 12.10
         * num : 2
         * good_title : 增值部件增大福德宫从而推断送到福德
         * goods_specs : 金色:中 42码
         * goods_spec_id : 1
         * goods_id : 1
         */

        public String good_img;
        public String good_price;
        public String num;
        public String good_title;
        public String goods_specs;
        public String goods_spec_id;
        public int goods_id;
    }
}

/*
 * Order confirmation data in three parts: the delivery address; the goods with spec, quantity,
 * prices and postage; and the store's name, avatar and business info.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class ConfirmOrderBean {

    public UserAddressBean userAddress;
    public GoodsInfoBean goodsInfo;
    public StoreInfoBean storeInfo;

    public class StoreInfoBean {
        public String name;
        public String avatar;
        public String complete_business;// 配送时效
    }

    /**
     * Quantity and money values are strings, so a total such as qty times price has to parse both
     * first, for example "2" and "8.00" give 16.00.
     */
    public class GoodsInfoBean {
        public String id;
        public String goods_name;
        public List<String> photo;
        public String spec_info;// 商品规格
        public String store_id;
        public String qty;
        public String price;
        public String cost_price;
        public String postage; // 邮费
        public String total_price;
        public String postage_template;
        public String is_free_shipping;// 是否免费邮寄 普通商家为2
    }

    public class UserAddressBean {
        public String id;
        public String contact;
        public String mobile;
        public String address;
    }
}

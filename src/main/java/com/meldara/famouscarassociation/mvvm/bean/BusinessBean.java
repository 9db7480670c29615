package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Serializable store record. It holds an int id, description, gift amount and sales count, travel
 * distance and duration, the viewer's level and discount, store extras, equipment and a goods
 * list.
 */
public class BusinessBean implements Serializable {
    public String tips; //商户描述
    public String send_gas;// 赠送的气的数量
    public int sales;
    public Walk walk;
    public UserInfos userInfo;
    public Extra extra;
    public ExtraSet extraSet;

    public int id;// 商家id
    public GoodsListBean goods;

    public class Walk implements Serializable {
        public String distance;
        public String duration;
    }

    /**
     * The inner classes here are not static, so each instance keeps a reference to its enclosing
     * BusinessBean.
     */
    public class UserInfos implements Serializable {
        public int level;
        public String level_name;// 等级信息
        public String user_money;// 体验金数量
        /**
         * BigDecimal keeps the discount exact, unlike double. Compare values with compareTo,
         * because equals also checks scale: 0.9 and 0.90 are not equal.
         */
        public BigDecimal bill_discount;// 折扣信息
    }

    public class Extra implements Serializable {
        public List<lights> light;
        public String name;
        public String avatar;
        public String avg_price;//人均消费 (元)
        public String desc;
        /**
         * The status, category and busy fields are int codes, while lat, lng and avg_price are
         * strings that need parsing before any math.
         */
        public int business_status;// 营业状态（1：已开业 2：营业中）
        public int business_category;// 经营类别 (1：边三乐 2：碳饮 3：液体燃料 4：气站)
        public String busy_start;
        public String busy_end;
        public int busy_type;// 忙时（1：工作日 2：节假日 3：无）
        public String pic;//商家照片
        public List<String> pics;//商家照片
        public String address;
        public String phone;//客户电话(息)
        public String lat;
        public String lng;
        public String complete_business;// 完善的商家信息

        /**
         * This class has a lowercase name and is used as the element type of the light list.
         */
        public class lights implements Serializable {
            public String pic;
            public String desc;
        }
    }

    public class ExtraSet implements Serializable {
        public String equipment;// 设备
    }
}

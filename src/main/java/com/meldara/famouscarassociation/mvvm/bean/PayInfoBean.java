/*
 * Holds payment options: the allowed pay types as strings, goods name and count, order amount and
 * number, and balance and gas figures. The nested types have lowercase names. As non-static inner
 * classes, each of them belongs to an enclosing PayInfoBean.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class PayInfoBean {

    public List<String> available_pay_type;
    public goodsInfo goods_info;
    public orderInfo order_info;
    public String trade_type;
    public virtualMoney virtual_money;

    public class virtualMoney {
        public int gas_num;
        public int is_balance;
        public int is_gas;
        public String user_money;
    }

    public class goodsInfo {
        public String goods_name;
        public int goods_num;
    }

    public class orderInfo {
        public String order_amount;
        public String order_sn;
    }
}

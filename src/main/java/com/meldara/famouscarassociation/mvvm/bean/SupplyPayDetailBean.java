/*
 * Holds gas and money balances, a level, and records that each have a title, money, gas, rebate
 * and time.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class SupplyPayDetailBean {
    public String gas_num;
    public String user_money;
    public int level;
    public List<ListBean> list;

    public class ListBean {
        public String add_time;
        public String gas;
        public int id;
        public String money;
        public String rebate;
        public String title;
    }
}

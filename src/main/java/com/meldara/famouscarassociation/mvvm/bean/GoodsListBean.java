/*
 * Page of goods: a list of item summaries plus an int count. Each item holds its prices as strings
 * and its stock as an int.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.ArrayList;
import java.util.List;

public class GoodsListBean {
    public ArrayList<Lists> list;
    public int count;

    public class Lists {
        public int id;
        public String goods_name;
        // 原价
        public String market_price;
        // 售价
        public String price;
        public int stock;
        public String images;
        public List<String> photo;
    }
}

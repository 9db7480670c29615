/*
 * Serializable request for one goods line. The only constructor sets goods id, quantity and item
 * id together, all as strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;

public class ConfirmOrderRequestBean implements Serializable {
    public String goods_id;
    public String goods_num;
    public String item_id;

    public ConfirmOrderRequestBean(String goods_id, String goods_num, String item_id) {
        this.goods_id = goods_id;
        this.goods_num = goods_num;
        this.item_id = item_id;
    }
}

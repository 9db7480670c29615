/*
 * Gas package with an int id. name, gas_num and price are strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class GasGoodsBean {
    public int id;
    public String name;
    public String gas_num;
    public String price;
}

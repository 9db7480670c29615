/*
 * Flattens one order summary and one good's pricing into a single object, with adult and child
 * counts and prices side by side. child_num and pay_type are ints; all other values are strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class OtherOrderBean {
    public String adult_num;
    public String adult_price;
    public int child_num;
    public String child_price;
    public String good_img;
    public String good_price;
    public String good_title;
    public String order_id;
    public String pay_price;
    public int pay_type;
    public String status_desc;
    public String title;
    public String total_price;
}

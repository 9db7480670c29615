/*
 * Gives adult and child prices as strings and totals as ints, with can_child as an int flag next
 * to child_limit.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class PerfectRegistrationInformationBean {

    public String adult_price;
    public int adult_total;
    public int can_child;
    public String child_limit;
    public String child_price;
    public int child_total;

}

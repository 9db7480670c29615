/*
 * Wraps a single ship_money amount kept as a string.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class ShipMoneyBean {

    public String ship_money;
}

/*
 * Describes a bound bank card with its nested bank record; Java serialization also needs
 * BankListBean to be Serializable.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;

public class MyBankListBean implements Serializable {

    public BankListBean bank;
    public String bank_id;
    public String card;
    public String deposit;
    public String id;
    public String user_id;
}

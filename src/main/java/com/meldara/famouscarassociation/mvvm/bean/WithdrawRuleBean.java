/*
 * Holds a fee, rule text and a nested BankInfo whose is_default flag is a string.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class WithdrawRuleBean {


    public String fee;
    public BankInfo info;
    public String rule;

    public class BankInfo {

        public String bank_name;
        public String card;
        public String id;
        public String is_default;
    }
}

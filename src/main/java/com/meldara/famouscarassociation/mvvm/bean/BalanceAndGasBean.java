package com.meldara.famouscarassociation.mvvm.bean;

public class BalanceAndGasBean {

    /**
     * act_type : 1
     * memo : 活动名称_900_1课之星平台使用权
     * created_at : 2019-03-04 19:52:33
     * created_date : 2019-03-04
     * gas_num : 900
     */

    public int gas_num;// 气的余额
    public String created_date;// 时间
    /**
     * act_type is a string, so compare it with "1", not 1.
     */
    public String act_type;// 资金类型（1：签到 2：分享 3：推荐 4：活动 5：提现 6：金钱余额 7：支持）
    public String created_at; // 创建时间
    public String memo;// 流水通知
    public String user_money;// 变化的金额
}

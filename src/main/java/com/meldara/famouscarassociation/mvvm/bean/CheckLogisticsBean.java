/*
 * Shipment tracking result with carrier, tracking number, contact and address, plus an
 * express_list of LogisticsBean steps.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class CheckLogisticsBean {
    public String express_name;// 物流公司名称
    public String express_number;// 物流单号
    public String contract_name;// 联系人姓名
    public String contract_mobile;// 联系人电话
    public String address;// 物流
    public List<LogisticsBean> express_list;// 物流列表

    /**
     * Each step keeps its times and status as strings, with time and ftime and also new_time and
     * new_time_str.
     */
    public class LogisticsBean {
        public String time;
        public String ftime;
        public String context;
        public String new_time_str;
        public String new_time;
        public String status;
    }
}

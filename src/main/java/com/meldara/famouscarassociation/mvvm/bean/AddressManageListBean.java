/*
 * Serializable saved address with contact and mobile. Province, city and district are each held
 * twice, as a value and as a matching *_name field, and is_default is an int flag.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;

public class AddressManageListBean implements Serializable {

    public String id;
    public String city;
    public String city_name;
    public String contact;
    public String mobile;
    public String province;
    public String province_name;
    public String address;
    public String district;
    public String district_name;
    public int is_default;// 1默认  0非默认
}

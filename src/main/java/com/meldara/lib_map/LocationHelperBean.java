package com.meldara.lib_map;

public class LocationHelperBean {
    public String addrStr="";    //具体定位信息
    public String country="";      //国家
    public String province="";      //省份
    public String city="重庆市";    //城市
    public String district="";  //区、县
    public String street="";    //街道
    public Double longitude=0.0;  //经度
    public Double latitude=0.0;   //纬度
    public Boolean isSuccess=false;  //是否定位成功
    public Integer which=1;
    public LocationHelperBean(){

    }
}

// Stand-in for AndroidPicker (not served by any registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.ArrayList;
import java.util.List;

/** One province of the address data: code and name. */
public class ProvinceEntity {
    private final String code;
    private final String name;
    private final List<CityEntity> cityList = new ArrayList<>();

    public ProvinceEntity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<CityEntity> getCityList() {
        return cityList;
    }
}

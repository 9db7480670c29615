// Stand-in for AndroidPicker (not served by any registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.ArrayList;
import java.util.List;

/** One city of the address data: code and name. */
public class CityEntity {
    private final String code;
    private final String name;
    private final List<CountyEntity> countyList = new ArrayList<>();

    public CityEntity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<CountyEntity> getCountyList() {
        return countyList;
    }
}

// Stand-in for AndroidPicker (not served by any registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.ArrayList;
import java.util.List;

/** One province of the address data: code, name and its cities. */
public class ProvinceEntity extends PlaceEntity {
    private final List<CityEntity> cityList = new ArrayList<>();

    public ProvinceEntity(String code, String name) {
        super(code, name);
    }

    public List<CityEntity> getCityList() {
        return cityList;
    }
}

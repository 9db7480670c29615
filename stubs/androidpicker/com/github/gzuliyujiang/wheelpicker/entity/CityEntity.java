// Stand-in for AndroidPicker (not served by any registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.ArrayList;
import java.util.List;

/** One city of the address data: code, name and its counties. */
public class CityEntity extends PlaceEntity {
    private final List<CountyEntity> countyList = new ArrayList<>();

    public CityEntity(String code, String name) {
        super(code, name);
    }

    public List<CountyEntity> getCountyList() {
        return countyList;
    }
}

// Stand-in for AndroidPicker (not served by any registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.entity;

/** One county of the address data: code and name. */
public class CountyEntity extends PlaceEntity {

    public CountyEntity(String code, String name) {
        super(code, name);
    }
}

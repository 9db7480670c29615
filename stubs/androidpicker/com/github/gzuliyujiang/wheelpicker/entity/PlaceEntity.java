// Stand-in for AndroidPicker (not served by any registry): what its province, city and county entities share.
package com.github.gzuliyujiang.wheelpicker.entity;

/** One place of the address data: code and name. */
public class PlaceEntity {
    private final String code;
    private final String name;

    public PlaceEntity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

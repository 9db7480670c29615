// Stand-in for AndroidPicker (not served by any registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.utility;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads address data that is a JSON array of provinces, each holding its cities under a child
 * field, each city holding its counties; the field names are configurable.
 */
public class AddressJsonParser {
    /**
     * Turns a JSON array of provinces into a list of ProvinceEntity. The Builder holds the field
     * names, and build() passes them to the parser. parseData then walks the provinces, each
     * province's cities and each city's counties, reading fields by those names. Entries that are
     * not objects are skipped, a missing child array leaves an empty list, and a missing code or
     * name field reads as an empty string through optString.
     */
    private final Builder b;

    private AddressJsonParser(Builder builder) {
        b = builder;
    }

    public List<ProvinceEntity> parseData(String text) throws JSONException {
        List<ProvinceEntity> provinces = new ArrayList<>();
        JSONArray array = new JSONArray(text);
        for (int i = 0; i < array.length(); i++) {
            JSONObject p = array.optJSONObject(i);
            if (p == null) continue;
            ProvinceEntity province = new ProvinceEntity(p.optString(b.provinceCodeField), p.optString(b.provinceNameField));
            JSONArray cities = p.optJSONArray(b.provinceChildField);
            for (int j = 0; cities != null && j < cities.length(); j++) {
                JSONObject c = cities.optJSONObject(j);
                if (c == null) continue;
                CityEntity city = new CityEntity(c.optString(b.cityCodeField), c.optString(b.cityNameField));
                JSONArray counties = c.optJSONArray(b.cityChildField);
                for (int k = 0; counties != null && k < counties.length(); k++) {
                    JSONObject d = counties.optJSONObject(k);
                    if (d == null) continue;
                    city.getCountyList().add(new CountyEntity(d.optString(b.countyCodeField), d.optString(b.countyNameField)));
                }
                province.getCityList().add(city);
            }
            provinces.add(province);
        }
        return provinces;
    }

    public static class Builder {
        String provinceCodeField = "code";
        String provinceNameField = "name";
        String provinceChildField = "city";
        String cityCodeField = "code";
        String cityNameField = "name";
        String cityChildField = "area";
        String countyCodeField = "code";
        String countyNameField = "name";

        public Builder provinceCodeField(String field) {
            provinceCodeField = field;
            return this;
        }

        public Builder provinceNameField(String field) {
            provinceNameField = field;
            return this;
        }

        public Builder provinceChildField(String field) {
            provinceChildField = field;
            return this;
        }

        public Builder cityCodeField(String field) {
            cityCodeField = field;
            return this;
        }

        public Builder cityNameField(String field) {
            cityNameField = field;
            return this;
        }

        public Builder cityChildField(String field) {
            cityChildField = field;
            return this;
        }

        public Builder countyCodeField(String field) {
            countyCodeField = field;
            return this;
        }

        public Builder countyNameField(String field) {
            countyNameField = field;
            return this;
        }

        public AddressJsonParser build() {
            return new AddressJsonParser(this);
        }
    }
}

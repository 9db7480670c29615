// Stand-in for AndroidPicker (not served by any registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog with three wheels (province, city, county) filled from a JSON asset; confirming hands
 * the chosen three to the listener. A level with no entries is reported as an entity with empty
 * code and name.
 */
public class AddressPicker {
    private final Activity activity;
    private String assetName;
    private AddressJsonParser parser;
    private String defaultProvince = "";
    private String defaultCity = "";
    private String defaultCounty = "";
    private OnAddressPickedListener listener;
    private List<ProvinceEntity> provinces = Collections.emptyList();
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker countyWheel;

    public AddressPicker(Activity activity) {
        this.activity = activity;
    }

    /** Data comes from the asset assetName, read by parser; mode 0 is province-city-county (three wheels). */
    public void setAddressMode(String assetName, int mode, AddressJsonParser parser) {
        // The mode argument is ignored in this stub, so three wheels always show, whereas the
        // library uses it to decide which address levels appear.
        this.assetName = assetName;
        this.parser = parser;
    }

    /** Names to preselect; an empty or unknown name selects the first entry. */
    public void setDefaultValue(String province, String city, String county) {
        defaultProvince = province == null ? "" : province;
        defaultCity = city == null ? "" : city;
        defaultCounty = county == null ? "" : county;
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        provinces = load();
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        provinceWheel = addWheel(row);
        cityWheel = addWheel(row);
        countyWheel = addWheel(row);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities("", "");
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties("");
            }
        });
        List<String> names = new ArrayList<>();
        for (ProvinceEntity p : provinces) names.add(p.getName());
        fill(provinceWheel, names, defaultProvince);
        fillCities(defaultCity, defaultCounty);

        // The library shows its own dialog built from wheel views, while this stub uses a platform
        // AlertDialog holding three NumberPicker wheels.
        new AlertDialog.Builder(activity)
                .setTitle("请选择地区")
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onAddressPicked(province(), city(), county());
                    }
                })
                .show();
    }

    private List<ProvinceEntity> load() {
        if (assetName == null || parser == null) return Collections.emptyList();
        try (InputStream in = activity.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return parser.parseData(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("AddressPicker", "cannot read address data " + assetName, e);
            return Collections.emptyList();
        }
    }

    private NumberPicker addWheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Shows names on the wheel (one blank entry when empty) and selects the one named selected. */
    private static void fill(NumberPicker wheel, List<String> names, String selected) {
        String[] values = names.isEmpty() ? new String[]{""} : names.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        int index = names.indexOf(selected);
        wheel.setValue(Math.max(index, 0));
    }

    private void fillCities(String selectedCity, String selectedCounty) {
        List<String> names = new ArrayList<>();
        ProvinceEntity p = selectedProvince();
        if (p != null) for (CityEntity c : p.getCityList()) names.add(c.getName());
        fill(cityWheel, names, selectedCity);
        fillCounties(selectedCounty);
    }

    private void fillCounties(String selectedCounty) {
        List<String> names = new ArrayList<>();
        CityEntity c = selectedCity();
        if (c != null) for (CountyEntity d : c.getCountyList()) names.add(d.getName());
        fill(countyWheel, names, selectedCounty);
    }

    private ProvinceEntity selectedProvince() {
        int i = provinceWheel.getValue();
        return i < provinces.size() ? provinces.get(i) : null;
    }

    private CityEntity selectedCity() {
        ProvinceEntity p = selectedProvince();
        int i = cityWheel.getValue();
        return p != null && i < p.getCityList().size() ? p.getCityList().get(i) : null;
    }

    private ProvinceEntity province() {
        ProvinceEntity p = selectedProvince();
        return p != null ? p : new ProvinceEntity("", "");
    }

    private CityEntity city() {
        CityEntity c = selectedCity();
        return c != null ? c : new CityEntity("", "");
    }

    private CountyEntity county() {
        CityEntity c = selectedCity();
        int i = countyWheel.getValue();
        return c != null && i < c.getCountyList().size() ? c.getCountyList().get(i) : new CountyEntity("", "");
    }
}

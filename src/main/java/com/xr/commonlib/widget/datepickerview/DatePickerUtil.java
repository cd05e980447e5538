/*
 * Loads the region asset once into an ordered list of provinces, each holding its cities, and each
 * city holding its district names, all kept by the single shared instance. showPickerView loads on
 * demand, then builds three equal-width NumberPicker wheels in a dialog. Changing a province
 * refills the city and district wheels, and changing a city refills the district wheel. Wheel
 * values are list indexes, so confirming looks the three names up by index and passes them to the
 * listener.
 */
package com.xr.commonlib.widget.datepickerview;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xr.commonlib.BaseApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区选择器 (a region picker despite the name): three wheels for province, city and district,
 * read from the asset pca.json, {province: {city: [district, ..]}} (china-division's dist/pca.json).
 */
public class DatePickerUtil {

    private static final String REGION_ASSET = "pca.json";
    private static final DatePickerUtil instance = new DatePickerUtil();
    /**
     * Null until initData runs; afterwards a list, empty if the asset could not be read.
     */
    private List<Province> mProvinces;

    public interface IDateSelectListener {
        void dateSelect(String province, String city, String area);
    }

    private static class Province {
        String name;
        List<City> city;
    }

    private static class City {
        String name;
        List<String> area;
    }

    private DatePickerUtil() {
    }

    public static DatePickerUtil getInstance() {
        return instance;
    }

    /**
     * 加载省市区数据（只加载一次）
     */
    public void initData() {
        // Once a load has finished, even a failed one, later calls return here without reading the
        // asset again.
        if (mProvinces != null) {
            return;
        }
        try (Reader reader = new InputStreamReader(BaseApplication.getInstance().getAssets().open(REGION_ASSET), "UTF-8")) {
            // LinkedHashMap keeps the keys in file order, so wheel index 0 is the first province
            // in the file.
            Map<String, LinkedHashMap<String, List<String>>> pca = new Gson().fromJson(reader,
                    new TypeToken<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() {
                    }.getType());
            mProvinces = new ArrayList<>();
            for (Map.Entry<String, LinkedHashMap<String, List<String>>> p : pca.entrySet()) {
                Province province = new Province();
                province.name = p.getKey();
                province.city = new ArrayList<>();
                for (Map.Entry<String, List<String>> c : p.getValue().entrySet()) {
                    City city = new City();
                    city.name = c.getKey();
                    city.area = c.getValue();
                    province.city.add(city);
                }
                mProvinces.add(province);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable asset leaves an empty list, which makes showPickerView return without
            // a dialog.
            mProvinces = new ArrayList<>();
        }
    }

    public void showPickerView(Activity activity, final IDateSelectListener listener) {
        initData();
        // With no data the dialog is not shown and the listener is never called.
        if (mProvinces.isEmpty()) {
            return;
        }
        final NumberPicker provincePicker = new NumberPicker(activity);
        final NumberPicker cityPicker = new NumberPicker(activity);
        final NumberPicker areaPicker = new NumberPicker(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker picker : new NumberPicker[]{provincePicker, cityPicker, areaPicker}) {
            // Blocking descendant focus keeps the wheels' text fields from taking focus, so values
            // change only by scrolling.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        List<String> names = new ArrayList<>();
        for (Province p : mProvinces) {
            names.add(p.name);
        }
        fill(provincePicker, names);
        // Starts on the first province, its cities and its first city's districts, matching the
        // province wheel's value 0.
        fillCities(cityPicker, areaPicker, 0);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(cityPicker, areaPicker, newVal);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The province index comes from the province wheel's current value, since this
                // listener only receives the city index.
                fill(areaPicker, mProvinces.get(provincePicker.getValue()).city.get(newVal).area);
            }
        });
        new AlertDialog.Builder(activity)
                .setTitle("选择地区")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each wheel value is an index into the list that wheel was last filled
                        // from, kept in step by the change listeners.
                        Province province = mProvinces.get(provincePicker.getValue());
                        City city = province.city.get(cityPicker.getValue());
                        listener.dateSelect(province.name, city.name, city.area.get(areaPicker.getValue()));
                    }
                })
                .show();
    }

    private void fillCities(NumberPicker cityPicker, NumberPicker areaPicker, int provinceIndex) {
        List<City> cities = mProvinces.get(provinceIndex).city;
        List<String> names = new ArrayList<>();
        for (City c : cities) {
            names.add(c.name);
        }
        fill(cityPicker, names);
        // Changing province always lands on its first city, so the district wheel shows that
        // city's districts.
        fill(areaPicker, cities.get(0).area);
    }

    /**
     * The displayed values are cleared before the range changes, as NumberPicker requires.
     */
    private static void fill(NumberPicker picker, List<String> values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // A list of 3 names gives the range 0 to 2, one index per name.
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        // Every refill resets the selection to the first entry.
        picker.setValue(0);
    }
}

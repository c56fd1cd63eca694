/*
 * Shows a province, city and county picker on three wheels in a dialog and passes the chosen names
 * to a listener when the confirm button is clicked. onCreate reads the city.json asset into a JSON
 * object. parseCityData then turns it into two maps keyed by name, one from province to city names
 * and one from city to county names. The update methods refill the shared city and county lists
 * from those maps, and the wheel listeners carry a new province down to the city and county
 * wheels. The province, city and county fields hold the current selection and are what a confirm
 * click reports.
 */
package com.seldevan.pickDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevan.pickDialog.wheel.adapters.AbstractWheelTextAdapter;
import com.seldevan.pickDialog.widget.views.ChangingListener;
import com.seldevan.pickDialog.widget.views.ScrollingListener;
import com.seldevan.pickDialog.widget.views.WheelView;
import com.pelletix.digitalhub.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressPickDialog extends Dialog implements View.OnClickListener {

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;

    private View rootLayout;
    private View contentLayout;
    private TextView btnSure, btnCancel;
    private Context context;

    /**
     * Parsed asset root; it is set by loadCityJson and cleared by parseCityData once both maps are
     * built.
     */
    private JSONObject cityData;

    /**
     * A province whose entry has no "c" array gets no key here, so cityMap.get returns null for
     * it.
     */
    private Map<String, String[]> cityMap = new HashMap<String, String[]>();
    /**
     * Keyed by city name alone, so two cities with the same name share one entry and the later one
     * parsed overwrites the earlier.
     */
    private Map<String, String[]> countyMap = new HashMap<String, String[]>();

    /**
     * These lists back the wheel adapters, which keep a reference to the same list object, so
     * updateCityList and updateCountyList change what an existing adapter shows.
     */
    private ArrayList<String> provinceList = new ArrayList<String>();
    private ArrayList<String> cityList = new ArrayList<String>();
    private ArrayList<String> countyList = new ArrayList<String>();

    private AddressWheelAdapter provinceAdapter;
    private AddressWheelAdapter cityAdapter;
    private AddressWheelAdapter countyAdapter;

    private String[] provinces;


    /**
     * Current selection: province starts at a fixed default, while city and county stay empty
     * until onCreate resolves them against the lists.
     */
    private String province = "北京";
    private String city = "";
    private String county = "";

    /**
     * Text sizes for the highlighted item and for all others; they are passed to every adapter and
     * used by highlightSelected.
     */
    private int selectedTextSize = 24;
    private int normalTextSize = 14;

    public interface AddressSelectListener {
        public void onAddressSelected(String province, String city, String county);
    }

    private AddressSelectListener addressListener;

    public AddressPickDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    /**
     * Reads the whole asset into memory in 1024-byte chunks and decodes it as UTF-8; on an IO or
     * JSON error the exception is only printed and cityData is not assigned.
     */
    private void loadCityJson() {

        try {
            StringBuffer sb = new StringBuffer();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = context.getAssets().open("city.json");
            int len = -1;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            sb.append(new String(bos.toByteArray(), "utf-8"));
            cityData = new JSONObject(sb.toString());
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the "citylist" array: "p" is a province name, "c" its cities, each with name "n" and
     * county array "a", each county named by "s".
     */
    private void parseCityData() {
        try {
            JSONArray dataJsonArray = cityData.getJSONArray("citylist");
            // Sized to every province entry, so provinces without cities still appear on the
            // province wheel.
            provinces = new String[dataJsonArray.length()];
            for(int i=0; i<dataJsonArray.length(); i++) {
                JSONObject provinceData = dataJsonArray.getJSONObject(i);
                String provinceName = provinceData.getString("p");
                provinces[i] = provinceName;
                JSONArray cityArray;
                // A province lacking "c" stays in provinces but gets no cityMap entry; the same
                // rule applies to a city lacking "a" below.
                try {
                    cityArray = provinceData.getJSONArray("c");
                }
                catch(Exception e) {
                    // 没有城市列表的省份跳过
                    continue;
                }
                String cities[] = new String[cityArray.length()];
                for(int j=0; j<cityArray.length(); j++) {
                    // This local shadows the cityData field for the rest of the loop body.
                    JSONObject cityData = cityArray.getJSONObject(j);
                    String cityName = cityData.getString("n");
                    cities[j] = cityName;
                    JSONArray countyArray;
                    try {
                        countyArray = cityData.getJSONArray("a");
                    }
                    catch(Exception e) {
                        // 没有区县列表的城市跳过
                        continue;
                    }
                    String countries[] = new String[countyArray.length()];
                    for(int k=0; k<countyArray.length(); k++) {
                        JSONObject countyData = countyArray.getJSONObject(k);
                        String countryName = countyData.getString("s");
                        countries[k] = countryName;
                    }
                    countyMap.put(cityName, countries);
                }
                cityMap.put(provinceName, cities);
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        cityData = null;
    }

    /**
     * Only onCreate reads these fields, so this must be called before the dialog is first shown;
     * null or empty arguments keep the current value, and the county cannot be preset.
     */
    public void setDefaultAddress(String province, String city) {
        if(province != null && province.length() >0) {
            this.province = province;
        }
        if(city != null && city.length() >0) {
            this.city = city;
        }
    }

    /**
     * Compares each item view the adapter reports with value by text; every match gets
     * selectedTextSize and all the rest get normalTextSize.
     */
    public void highlightSelected(String value, AddressWheelAdapter adapter) {
       ArrayList<View> listItem = adapter.getItemViews();
       for(int i=0; i<listItem.size(); i++) {
           TextView v = (TextView) listItem.get(i);
           if(value.equals(v.getText().toString())) {
               v.setTextSize(selectedTextSize);
            }
            else {
               v.setTextSize(normalTextSize);
            }
        }
    }

    /**
     * Confirm reports the three current fields and then dismisses; cancel and a tap on the root
     * layout dismiss; a tap on the content panel returns early so the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            if (addressListener != null) {
                addressListener.onAddressSelected(province, city, county);
            }
        } else if (v != btnCancel) {
            if (v == contentLayout) {
                return;
            }
            dismiss();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_changeaddress);

        provinceWheel = (WheelView) findViewById(R.id.wv_address_province);
        cityWheel = (WheelView) findViewById(R.id.wv_address_city);
        countyWheel = (WheelView) findViewById(R.id.wv_address_county);

        rootLayout = findViewById(R.id.ly_myinfo_changeaddress);
        contentLayout = findViewById(R.id.ly_myinfo_changeaddress_child);

        btnSure = (TextView) this.findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) this.findViewById(R.id.btn_myinfo_cancel);

        rootLayout.setOnClickListener(this);
        // The content panel gets this listener so that taps inside it reach onClick and return
        // early there, instead of being taken as taps on the root layout.
        contentLayout.setOnClickListener(this);


        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Order matters: the maps and provinceList must be filled before any index lookup or list
        // update below.
        loadCityJson();
        parseCityData();

        fillProvinceList();

        // getProvinceIndex may reset province to its default when the name is missing, so the
        // second call here searches the updated value.
        provinceAdapter = new AddressWheelAdapter(context, provinceList, getProvinceIndex(province), selectedTextSize, normalTextSize);
        provinceWheel.setVisibleItems(5);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(getProvinceIndex(province));

        // If the province has no cityMap entry, updateCityList falls back to a fixed province; it
        // also replaces city with the list's first entry when city is not in the list.
        updateCityList(cityMap.get(province));
        cityAdapter = new AddressWheelAdapter(context, cityList, getCityIndex(city), selectedTextSize, normalTextSize);
        cityWheel.setVisibleItems(5);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(getCityIndex(city));

        // The county is resolved the same way, against the cities' map entry for the city chosen
        // just above.
        updateCountyList(countyMap.get(city));
        countyAdapter = new AddressWheelAdapter(context, countyList, getCountyIndex(county), selectedTextSize, normalTextSize);
        countyWheel.setVisibleItems(5);
        countyWheel.setViewAdapter(countyAdapter);
        countyWheel.setCurrentItem(getCountyIndex(county));

        // 添加change事件
        provinceWheel.addChangingListener(new ChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String current = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
                province = current;
                highlightSelected(current, provinceAdapter);

                String[] provinceItems = cityMap.get(current);
                updateCityList(provinceItems);
                // A new adapter is needed so the wheel starts at position 0 of the refilled list.
                cityAdapter = new AddressWheelAdapter(context, cityList, 0, selectedTextSize, normalTextSize);
                cityWheel.setVisibleItems(5);
                cityWheel.setViewAdapter(cityAdapter);
                cityWheel.setCurrentItem(0);

                current = (String) cityAdapter.getItemText(0);
                city = current;
                highlightSelected(current, cityAdapter);

                String [] cityItems = countyMap.get(city);
                updateCountyList(cityItems);
                countyAdapter = new AddressWheelAdapter(context, countyList, 0, selectedTextSize, normalTextSize);
                countyWheel.setVisibleItems(5);
                countyWheel.setViewAdapter(countyAdapter);
                countyWheel.setCurrentItem(0);

                // When the new city has no counties, county becomes empty and confirm reports an
                // empty county.
                if (countyList != null && countyList.size() > 0) {
                    current = (String) countyAdapter.getItemText(0);
                    countyAdapter = new AddressWheelAdapter(context, countyList, 0, selectedTextSize, normalTextSize);
                    countyWheel.setVisibleItems(5);
                    countyWheel.setViewAdapter(countyAdapter);
                    countyWheel.setCurrentItem(0);
                    county = current;
                } else {
                    county = "";
                }
            }
        });

        // updateCountyList refills countyList in place, and the current countyAdapter shares that
        // list, so getItemText(0) already reads the new first county.
        cityWheel.addChangingListener(new ChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String current = (String) cityAdapter.getItemText(wheel.getCurrentItem());
                city = current;
                highlightSelected(current, cityAdapter);

                String[] cityItems = countyMap.get(current);
                updateCountyList(cityItems);

                if (countyList != null && countyList.size() > 0) {
                    current = (String) countyAdapter.getItemText(0);
                    countyAdapter = new AddressWheelAdapter(context, countyList, 0, selectedTextSize, normalTextSize);
                    countyWheel.setVisibleItems(5);
                    countyWheel.setViewAdapter(countyAdapter);
                    countyWheel.setCurrentItem(0);
                    county = current;
                } else {
                    county = "";
                }
            }
        });

        // Only the county field changes here; no other wheel depends on the county.
        countyWheel.addChangingListener(new ChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String current = (String) countyAdapter.getItemText(wheel.getCurrentItem());
                county = current;
                highlightSelected(current, countyAdapter);
            }
        });

        // Once a scroll settles, the highlight is applied again to the item the wheel stopped on;
        // the selection fields are left unchanged.
        provinceWheel.addScrollingListener(new ScrollingListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String current = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(current, provinceAdapter);
            }
        });

        // A second changing listener on the city wheel, which also sets city and the highlight but
        // leaves the county wheel untouched.
        cityWheel.addChangingListener(new ChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String current = (String) cityAdapter.getItemText(wheel.getCurrentItem());
                city = current;
                highlightSelected(current, cityAdapter);
            }
        });
        cityWheel.addScrollingListener(new ScrollingListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String current = (String) cityAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(current, cityAdapter);
            }
        });

        countyWheel.addScrollingListener(new ScrollingListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String current = (String) countyAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(current, countyAdapter);
            }
        });

    }

    /**
     * Linear search that returns the matching position; if there is no match, city is set to a
     * fixed name and 0 is returned. Each entry is printed to standard output as it is checked.
     */
    public int getCityIndex(String defaultCity) {
        int result = 0;
        int size = cityList.size();
        for(int i=0; i<size; i++) {
            System.out.println(cityList.get(i));
            if(defaultCity.equals(cityList.get(i)) ) {
                return result;
            }
            result++;
        }
        city = "东城区";
        return 0;
    }

    public void setAddresskListener(AddressSelectListener listener) {
        addressListener = listener;
    }

    /**
     * Same search over countyList; on no match, county is cleared and 0 is returned.
     */
    public int getCountyIndex(String defaultCounty) {
        int result = 0;
        int size = countyList.size();
        for(int i=0; i<size; i++) {
            System.out.println(countyList.get(i));
            if(defaultCounty.equals(countyList.get(i)) ) {
                return result;
            }
            result++;
        }
        county = "";
       return 0;
    }

    /**
     * On no match, province is reset to its default name and 22 is returned instead of 0.
     */
    public int getProvinceIndex(String defaultProvince) {
        int result = 0;
        int size = provinceList.size();
        for(int i=0; i<size; i++) {
            if(defaultProvince.equals(provinceList.get(i)) ) {
                return result;
            }
            result++;
        }
        // 未找到时回退到默认省份
        province = "北京";
        return 22;
    }

    /**
     * Refills cityList in place; a null array takes the cities of a fixed province key instead. If
     * the current city is not in the new list, it becomes the first entry, and an empty list
     * leaves city unchanged.
     */
    public void updateCityList(String cities[]) {

        if (cities != null) {
            cityList.clear();
            for (String c : cities) {
                cityList.add(c);
            }
        } else {
            String[] initCities = cityMap.get("四川");

            cityList.clear();
            for (String c : initCities) {
                cityList.add(c);
            }
        }
        if (cityList != null && cityList.size() > 0 && cityList.contains(city) == false) {
            city = cityList.get(0);
        }
    }

    /**
     * Refills countyList in place from counties when it is not null.
     */
    public void updateCountyList(String counties[]) {
        if (counties != null) {
            countyList.clear();
            for (String c : counties) {
                countyList.add(c);
            }
        } else {
            String[] initCounties = countyMap.get("成都");
            countyList.clear();
            for (int i = 0; i < initCounties.length; i++) {
                if (counties != null && counties[i] != null) {
                    countyList.add(counties[i]);
                }
            }
        }
        // As with cities, the county moves to the first entry when it is not in the new list.
        if (countyList != null && countyList.size() > 0 && countyList.contains(county) == false) {
            county = countyList.get(0);
        }
    }

    /**
     * Appends to provinceList without clearing it first.
     */
    public void fillProvinceList() {
        int size = provinces.length;
        for(int i=0; i<size; i++){
            provinceList.add(provinces[i]);
        }
    }

    /**
     * Wraps a list by reference, so getItemsCount and getItemText always read its current
     * contents; each item is drawn from item_birth_year with its text in tempValue.
     */
    private class AddressWheelAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> items;
        protected AddressWheelAdapter(Context context, ArrayList<String> items, int currentIndex, int selectedSize, int normalSize) {
            super(context, R.layout.item_birth_year, 0, currentIndex, selectedSize, normalSize);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);

        }
        @Override
        public int getItemsCount() {
            return items.size();
        }
        @Override
        protected CharSequence getItemText(int index) {
            // String concatenation turns a null element into the text "null" instead of throwing.
            return "" + items.get(index);
        }
    }
}

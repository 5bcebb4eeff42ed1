/*
 * Loads a city list from an asset file into memory, then lists it and searches it by keyword. The
 * list starts empty, so init must run before the other methods return anything. Calling init again
 * clears the list and reloads it.
 */
package com.garritia.xb.common;

import android.content.Context;
import android.text.TextUtils;

import com.garritia.xb.bean.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 城市数据: 从 assets/cities.txt 读入 (每行 "名称,拼音,省份", 按拼音排序)
 */
public class CityDataManager {
    private static final String CITY_FILE = "cities.txt";

    private Context context;
    private List<City> cities = new ArrayList<>();

    public CityDataManager(Context context) {
        this.context = context;
    }

    public void init() {
        cities.clear();
        // Reads the file as UTF-8. On a read error the list keeps whatever lines were added before
        // the failure.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                // Skips any line that does not split into exactly three parts; for example, "A,b"
                // and "A,b,c,d" are both ignored.
                if (parts.length == 3) {
                    cities.add(new City(parts[0], parts[1], parts[2]));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每次返回新的列表, 调用方可以往里插入
     */
    public List<City> getAllCities() {
        // Copies on every call, so callers cannot change the loaded list through the result.
        return new ArrayList<>(cities);
    }

    /**
     * 名称包含关键字, 或拼音以关键字开头 (不分大小写)
     */
    public List<City> searchCities(String keyword) {
        List<City> result = new ArrayList<>();
        // An empty or null keyword returns an empty list, not every city.
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        // Only the pinyin test uses the lowercased keyword; the name test uses the keyword as
        // typed. For example, "Bei" becomes "bei" and matches pinyin that starts with lowercase
        // "bei".
        String lower = keyword.toLowerCase(Locale.ROOT);
        for (City city : cities) {
            if (city.getName().contains(keyword) || city.getPinyin().startsWith(lower)) {
                result.add(city);
            }
        }
        return result;
    }
}

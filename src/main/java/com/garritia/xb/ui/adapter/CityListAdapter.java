/*
 * Backs a city picker list. The constructor inserts a location row and a hot-cities row ahead of
 * the supplied cities, then maps each pinyin first letter to the position where that letter's run
 * begins, so an index bar can jump to it. getView draws three row types: the location row, whose
 * text follows locateState; a grid of hot cities; and ordinary city rows, which show a letter
 * header where the first letter changes. Taps on any of them are forwarded to the registered
 * OnCityClickListener, and setLocateState refreshes the list when location state changes.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.City;
import com.garritia.xb.utils.PinyinUtils;
import com.garritia.xb.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseAdapter {
    private List<City> cities;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Starts at 111, so the location row shows the "locating" text until setLocateState supplies a
     * result.
     */
    private int locateState = 111;//111: 正在定位；666:定位失败；888：定位成功
    private String locateName;
    private String locateProvince;

    public interface OnCityClickListener {
        void onRetryLocate();

        void onCityChosen(String name, String province);
    }

    private OnCityClickListener clickListener;
    private String[] sectionLetters;
    private HashMap<String, Integer> letterIndex;

    public CityListAdapter(Context context, List<City> data) {
        this.context = context;
        this.cities = data;
        inflater = LayoutInflater.from(context);

        if (data == null)
            data = new ArrayList<City>();

        //加入定位和热门
        data.add(0, new City("定位", "0", ""));
        data.add(1, new City("热门", "1", ""));

        int length = data.size();
        letterIndex = new HashMap<>();
        sectionLetters = new String[length];

        // A letter is recorded only where it differs from the previous row's letter. Example:
        // first letters A, A, B at positions 2, 3, 4 give "A"→2 and "B"→4, and sectionLetters[3]
        // stays null. If a letter appears again after a different one, put() replaces its position
        // with the later run.
        for (int i = 0; i < length; i++) {
            String currentLetter = PinyinUtils.getFirstLetter(data.get(i).getPinyin());

            // 上个首字母，如果不存在设为""
            String previousLetter = i >= 1 ? PinyinUtils.getFirstLetter(data.get(i - 1).getPinyin()) : "";

            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndex.put(currentLetter, i);
                sectionLetters[i] = currentLetter;
            }
        }
    }

    /**
     * Returns -1 when no section starts with the letter, so callers must check before scrolling.
     */
    public int getPositionForLetter(String letter) {
        Integer position = letterIndex.get(letter);

        if (position == null)
            position = -1;

        return position;
    }

    public City getCityAt(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside the list.
        return cities == null ? null : cities.get(position);
    }

    /**
     * 更新定位状态
     */
    public void setLocateState(int state, String name, String province) {
        this.locateState = state;
        this.locateName = name;
        this.locateProvince = province;

        // Redraws the visible rows, so the location row picks up the new text and click behavior.
        notifyDataSetChanged();
    }

    public void setOnCityClickListener(OnCityClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCityAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns (0, 1 and 2), or
        // ListView recycling breaks.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the two inserted placeholder rows; every real city shares type 2.
        return position >= 2 ? 2 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // Types 0 and 1 always inflate a new view and ignore convertView, so the location row and
        // hot-city grid are rebuilt on every bind; only type 2 recycles views through ViewHolder.
        switch (type) {
            case 0://定位城市
                convertView = inflater.inflate(R.layout.view_locate_city, parent, false);
                ViewGroup layoutLocate = (ViewGroup) convertView.findViewById(R.id.layout_locate);
                TextView tvLocatedCity = (TextView) convertView.findViewById(R.id.tv_located_city);

                // Any state other than 111, 666 or 888 leaves the layout's default text in place.
                switch (locateState) {
                    case 111:
                        tvLocatedCity.setText("正在定位");
                        break;
                    case 666:
                        tvLocatedCity.setText("定位失败");
                        break;
                    case 888:
                        tvLocatedCity.setText(locateName);
                        break;
                }

                layoutLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps while still locating (111) do nothing.
                        if (locateState == 666) {//重试定位
                            if (clickListener != null)
                                clickListener.onRetryLocate();
                        } else if (locateState == 888) {//定位成功，点击定位城市
                            if (clickListener != null)
                                clickListener.onCityChosen(locateName, locateProvince);
                        }
                    }
                });
                break;
            case 1://热门
                convertView = inflater.inflate(R.layout.view_hot_city, parent, false);
                WrapHeightGridView gridView = (WrapHeightGridView) convertView.findViewById(R.id.gridview_hot_city);

                // A new grid adapter is created on each bind, and the tapped grid position indexes
                // into that adapter's cities.
                final HotCityAdapter hotCityAdapter = new HotCityAdapter(context);
                gridView.setAdapter(hotCityAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (clickListener != null)
                            clickListener.onCityChosen(hotCityAdapter.getCity(position).getName(), hotCityAdapter.getCity(position).getProvince());
                    }
                });
                break;
            case 2://普通城市
                ViewHolder holder = null;
                // Because each position reports a fixed view type, a recycled convertView reaching
                // this branch is always a city row whose tag holds a ViewHolder.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
                    holder = new ViewHolder();
                    holder.letterView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);

                    convertView.setTag(holder);
                } else
                    holder = (ViewHolder) convertView.getTag();

                if (position >= 1) {
                    final String cityName = cities.get(position).getName();
                    final String province = cities.get(position).getProvince();
                    holder.nameView.setText(cityName);

                    // Repeats the constructor's comparison per row. Example: after a "B" city,
                    // another "B" city hides the header, while a "C" city shows "C".
                    String currentLetter = PinyinUtils.getFirstLetter(cities.get(position).getPinyin());

                    // 上个首字母，如果不存在设为""
                    String previousLetter = position >= 1 ? PinyinUtils.getFirstLetter(cities.get(position - 1).getPinyin()) : "";

                    if (!TextUtils.equals(currentLetter, previousLetter)) {
                        holder.letterView.setVisibility(View.VISIBLE);
                        holder.letterView.setText(currentLetter);
                    } else
                        holder.letterView.setVisibility(View.GONE);

                    // A new listener is attached on each bind and captures this row's name and
                    // province, so a recycled view reports the city it currently shows.
                    holder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onCityChosen(cityName, province);
                        }
                    });
                }
                break;
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView letterView;
        TextView nameView;
    }
}

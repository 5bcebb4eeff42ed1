/*
 * Feeds a grid with a fixed list of eleven cities built in the constructor; getView shows each
 * city's name in a reused text view.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.City;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private List<City> cities;
    private Context context;

    public HotCityAdapter(Context context) {
        this.context = context;

        // Each entry pairs a city with its province-level division; for municipalities such as 北京市
        // and 重庆市 both strings are the same. The order here is the order shown in the grid.
        cities = new ArrayList<>();
        cities.add(new City("北京市" , "北京市"));
        cities.add(new City("上海市" , "上海市"));
        cities.add(new City("广州市" , "广东省"));
        cities.add(new City("深圳市" , "广东省"));
        cities.add(new City("武汉市" , "湖北省"));
        cities.add(new City("天津市" , "天津市"));
        cities.add(new City("西安市" , "陕西省"));
        cities.add(new City("南京市" , "江苏省"));
        cities.add(new City("杭州市" , "浙江省"));
        cities.add(new City("成都市" , "四川省"));
        cities.add(new City("重庆市" , "重庆市"));
    }
    
    /**
     * position must be between 0 and 10, since the list is filled only in the constructor.
     */
    public City getCity(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder viewHolder = null;
        // A fresh view gets a holder stored as its tag and a recycled view returns that holder, so
        // findViewById runs once per view.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city_gridview, parent, false);
            viewHolder = new HotCityViewHolder();
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (HotCityViewHolder)convertView.getTag();
        }

        viewHolder.nameView.setText(cities.get(position).getName());

        return convertView;
    }


    public static class HotCityViewHolder {
        TextView nameView;

        public HotCityViewHolder() {
        }

    }
}

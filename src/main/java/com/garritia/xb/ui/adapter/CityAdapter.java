/*
 * Feeds city names to a list view, one text view per row, with a CityHolder kept in each row's tag
 * so a recycled row skips the view lookup. The list may start null, in which case the count is
 * zero and getCity returns null. setCities later supplies the list or refills the one already
 * held.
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

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private List<City> cities;
    private Context context;

    public CityAdapter(Context context, List<City> categories) {
        this.cities = categories;
        this.context = context;
    }

    public City getCity(int position) {

        return null == cities ? null : cities.get(position);
    }

    public void setCities(List<City> cities) {
        // Once a list is held, later calls with a different list clear and refill that same object,
        // so the list first passed in is changed in place.
        if (null == this.cities || this.cities == cities) {
            this.cities = cities;
        } else {
            this.cities.clear();
            this.cities.addAll(cities);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == cities ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityHolder cityHolder;
        if (null == convertView) {
            // The row is inflated with attachToRoot false so the list view adds it itself. The
            // holder is then stored in the tag, so a reused row skips findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result_listview, parent, false);
            cityHolder = new CityHolder();
            cityHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(cityHolder);
        } else {
            cityHolder = (CityHolder) convertView.getTag();
        }

        City city = cities.get(position);
        cityHolder.nameView.setText(city.getName());
        return convertView;
    }

    public static class CityHolder {

        TextView nameView;
    }
}

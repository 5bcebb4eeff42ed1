/*
 * Lets the user pick a city and returns it to the caller as an activity result with "city" and
 * "provinceAddress" extras. onCreate builds the full city list from CityDataManager, wires the
 * views, then starts a Baidu location request whose fix is shown through the list adapter's locate
 * state. A city can be chosen from the lettered list, from the located entry or from keyword
 * search results, and each of these paths ends in returnCity, which sets RESULT_OK and finishes.
 * The location client is shared by the first request, the retry callback and onDestroy, so
 * startLocation has to run before the other two.
 */
package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.common.CityDataManager;
import com.garritia.xb.bean.City;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.adapter.CityAdapter;
import com.garritia.xb.ui.adapter.CityListAdapter;
import com.garritia.xb.view.SideLetterBar;

import java.util.List;

@SuppressWarnings("unchecked")
public class CheckLocationChooseActy extends BaseFormActivity implements
        View.OnClickListener {

	private ListView listAllCity;
	private SideLetterBar letterBar;

	private ListView listSearchResult;
	private EditText etSearch;
	private ImageView ivSearchClear;
	private ViewGroup emptyView;

	private CityListAdapter cityAdapter;
	private CityAdapter searchAdapter;

	private CityDataManager cityDataManager;

	private List<City> cityList;
	
	// 定位相关
	private LocationClient locationClient = null;
	/**
	 * Receives fixes from locationClient and writes city, province, latitude and longitude, which
	 * the delayed adapter updates read later.
	 */
	private BDLocationListener locationListener = new LocationListener();// 定位监听器
	private String city = "";
	private String province = "";

	private double latitude;
	private double longitude;
	
	/**
	 * Created along with the activity on the main thread, so runnables posted from the location
	 * callback update the adapter on that thread.
	 */
	Handler handler = new Handler();

	/**
	 * 初始化定位
	 */
	private void startLocation() {
		// 定位初始化
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(false);// 不使用GPS
		locationClient.setLocOption(option);
		// Starts the request asynchronously; results arrive in LocationListener.onReceiveLocation,
		// and onRetryLocate calls start again on this same client.
		locationClient.start();
	}

	/**
	 * Handles only GPS and network fix types; any other location type leaves the fields and the
	 * adapter unchanged, so the locate entry keeps its previous state.
	 */
	private class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			VdsAgent.onReceiveLocation(this, bdLocation);
			if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
				latitude = bdLocation.getLatitude();
				longitude = bdLocation.getLongitude();
				city = bdLocation.getCity();
				province = bdLocation.getProvince();
				// Waits 500 ms, then reads the city and province fields when it runs; an empty
				// city is passed as null while the province is still passed, e.g. city "" and
				// province P give setLocateState(888, null, P).
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!TextUtils.isEmpty(city)){
							cityAdapter.setLocateState(888, city, province);
						}else{
							cityAdapter.setLocateState(888, null, province);
						}
					}
				}, 500);
			} else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				city = bdLocation.getCity();
				latitude = bdLocation.getLatitude();
				longitude = bdLocation.getLongitude();
				province = bdLocation.getProvince();
				// Same delayed update as the GPS branch; the two branches differ only in the order
				// the fields are read.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!TextUtils.isEmpty(city)){
							cityAdapter.setLocateState(888, city, province);
						}else{
							cityAdapter.setLocateState(888, null, province);
						}
					}
				}, 500);
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	}
	
	/**
	 * Both callers pass a province as pinyin, so the caller reads it back under the
	 * "provinceAddress" key.
	 */
	private void returnCity(String city,String pinyin){
		Intent intent = new Intent();
		intent.putExtra("city", city);//城市名
		intent.putExtra("provinceAddress", pinyin);//省份
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initCityList() {

		cityDataManager = new CityDataManager(this);
		// init runs before getAllCities here and before searchCities in the search watcher.
		cityDataManager.init();

		cityList = cityDataManager.getAllCities();

		cityAdapter = new CityListAdapter(this, cityList);
		cityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {

			@Override
			public void onRetryLocate() {
				Log.e("onLocateClick", "重新定位...");
				// Puts the locate entry into state 111 with no city, then restarts the same
				// client; the next fix replaces that state through the listener.
				cityAdapter.setLocateState(111, null, null);
				locationClient.start();
			}


			@Override
			public void onCityChosen(String city,String province) {
				returnCity(city,province);
			}
		});

		// Starts with no cities; the search watcher fills it through setCities.
		searchAdapter = new CityAdapter(this, null);
	}

	private void initViews() {
		initTitleBar(R.id.bar, R.drawable.back_icon, 0, "选择城市");

		listAllCity = (ListView) findViewById(R.id.listview_all_city);
		listAllCity.setAdapter(cityAdapter);

		TextView tvLetterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
		letterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
		letterBar.setOverlay(tvLetterOverlay);
		letterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {

			@Override
			public void onLetterChanged(String letter) {
				// 该字母首次出现的位置
				int position = cityAdapter.getPositionForLetter(letter);
				// Jumps the full list to the first city under the touched letter, as the adapter
				// reports it.
				listAllCity.setSelection(position);
			}
		});

		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString();
				// Empty text hides the clear icon, the empty view and the result list, leaving the
				// full list in view; the watcher only runs after initViews returns, so emptyView
				// and the other fields assigned below are set by then.
				if (TextUtils.isEmpty(keyword)) {
					ivSearchClear.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					listSearchResult.setVisibility(View.GONE);
				} else {
					ivSearchClear.setVisibility(View.VISIBLE);
					listSearchResult.setVisibility(View.VISIBLE);

					List<City> result = cityDataManager.searchCities(keyword);
					// With no match the empty view is shown and the adapter is not updated; with
					// matches its list is replaced, e.g. a keyword that returns two cities shows
					// exactly those two.
					if (result == null || result.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
						searchAdapter.setCities(result);
					}
				}
			}
		});

		emptyView = (ViewGroup) findViewById(R.id.empty_view);

		listSearchResult = (ListView) findViewById(R.id.listview_search_result);
		listSearchResult.setAdapter(searchAdapter);
		listSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@Instrumented
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						VdsAgent.onItemClick(this, adapterView, view, position, id);
						// Returns the tapped search result's name and province.
						returnCity(searchAdapter.getCity(position).getName(),searchAdapter.getCity(position).getProvince());
					}
				});

		ivSearchClear = (ImageView) findViewById(R.id.iv_search_clear);
		ivSearchClear.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.iv_search_clear:
			// Clearing the text already fires afterTextChanged, which hides the same three views.
			etSearch.setText("");
			ivSearchClear.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			listSearchResult.setVisibility(View.GONE);
			break;
		case R.id.tb_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		// Order matters: the adapters exist before initViews attaches them, and startLocation runs
		// last because its callbacks use cityAdapter.
		initCityList();
		initViews();
		startLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client that startLocation created in onCreate.
		locationClient.stop();
	}
}

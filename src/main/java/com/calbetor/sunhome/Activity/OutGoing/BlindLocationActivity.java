/*
 * Lets the user look up a place by keyword inside a typed city through Baidu POI search, pick one
 * hit from a list, and return its coordinates and address to the calling activity. Typing more
 * than one character into the focused keyword box starts a city search. The reply arrives later in
 * onGetPoiResult, which fills list_PoiInfo, and show() rebuilds mListAddress, the rows the adapter
 * draws. Both lists and itemindex share positions, so index i names the same place in each.
 * Tapping a row with coordinates fires the button, whose click packs latitude, longitude and a
 * "name-address" string into the result intent and finishes.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.utils.Constants;
import com.calbetor.sunhome.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with PoiSearch in initPOIListener, so the three onGetPoi callbacks below
 * receive every search reply.
 */
public class BlindLocationActivity extends BaseActivity implements OnGetPoiSearchResultListener {

    InputMethodManager inputMethodManager;//iputmethodmanager
    MyAdapter myAdapter;
    public MapView mMapView = null;  // MapView
    BaiduMap mBaiduMap;//baidumap
    //定位相关
    LocationClient mLocClient;
    /**
     * Listener object created with the activity; it draws each fix on mBaiduMap and recenters the
     * map on the first one only.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * NORMAL mode is passed into a new MyLocationConfiguration on every received fix.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    /**
     * Cleared by the first fix, so later fixes update the marker without moving the map.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private final static String TAG = "BlindLocation";

     /**
      * Created in initPOIListener; onDestroy destroys it and then sets it to null.
      */
     private PoiSearch mPoiSearch = null;
      /**
       * POIs of the latest successful search, in the order the reply listed them; row position and
       * itemindex index into it.
       */
      ArrayList<PoiInfo> list_PoiInfo = new ArrayList<PoiInfo>();//搜索结果
      /**
       * Rebuilt by show() as one "name\naddress" string per POI, at the same indexes as
       * list_PoiInfo.
       */
      String[] arr_PoiInfo = new String[0];

      private AutoCompleteTextView mAtKeyWorldsView = null;
      private Button mBtSearch = null;
      private EditText mEtCity = null;

    private  ListView mLvPopAddress = null;
    /**
     * -1 means no row is chosen; onGetPoiResult resets it on every reply so an old index cannot
     * point into a new, shorter list.
     */
    int itemindex = -1;//选择的item index

    /**
     * Adapter data, rebuilt by show() from list_PoiInfo so row i always describes POI i.
     */
    List<AddressInfo> mListAddress = new ArrayList<AddressInfo>();

    /**
     * Sent back through setResult instead of RESULT_OK; the caller may override the default with
     * the "resultcode" extra.
     */
    private int resultCode = Constants.clientAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because the layout holds the MapView that initMap looks up,
        // and the Baidu map SDK must be initialized before a MapView is created.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_customer_location);
        resultCode = getIntent().getIntExtra("resultcode", Constants.clientAddress);
        // Order matters: initview creates myAdapter and the views show() uses, and initPOIListener
        // attaches its watcher to the keyword box found in initview.
        initview();
        initMap();
        initPOIListener();
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(
        	Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initview(){
        mAtKeyWorldsView = (AutoCompleteTextView) findViewById(R.id.et_address);
        mLvPopAddress = (ListView) findViewById(R.id.ll_addresses);
        mBtSearch = (Button) findViewById(R.id.bt_addresssearch);
        mEtCity = (EditText) findViewById(R.id.et_city);
        myAdapter = new MyAdapter(BlindLocationActivity.this);
        mLvPopAddress.setAdapter(myAdapter);


        //聚焦到列表后，选择列表项，对mAtKeyWorldsView出现字符串闪现的情况
        mLvPopAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                itemindex = position;
                // Focus leaves the keyword box before setText, so the watcher sees an unfocused
                // box and only switches the button to its confirm caption. A new search at that
                // point would clear list_PoiInfo and reset itemindex.
                mAtKeyWorldsView.clearFocus();
                mLvPopAddress.setFocusable(true);
                mLvPopAddress.setFocusableInTouchMode(true);
                mLvPopAddress.requestFocus();
                mLvPopAddress.requestFocusFromTouch();


                // Position indexes both mListAddress and list_PoiInfo, since show() builds them in
                // the same loop.
                mAtKeyWorldsView.setText(mListAddress.get(position).Name);

                if((list_PoiInfo != null) && (list_PoiInfo.size() > 0)){
                    PoiInfo poi = list_PoiInfo.get(itemindex);
                    LatLng currentPos = poi.location;
                    if(currentPos != null){
                        // performClick runs the button's onClick at once, which returns the result
                        // and finishes. A POI without a location stays selected but is not
                        // returned.
                        mBtSearch.performClick();
                    }
                }
            }
        });

        //确认按钮，将选择的位置返回给调用者
        mBtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG,"select the item index is " + itemindex);
                // All three checks must pass: text present, results present, and a row chosen.
                // Right after a new reply itemindex is -1, so a click then does nothing.
                if(!mAtKeyWorldsView.getText().toString().equals("") && list_PoiInfo.size() > 0 && itemindex != -1){

                    PoiInfo poi = list_PoiInfo.get(itemindex);
                    LatLng currentPos = poi.location;
                    if(currentPos != null){
                        double lth = currentPos.latitude;
                        double ltn = currentPos.longitude;
                        LogUtil.i(TAG,"the lat is " + lth);
                        LogUtil.i(TAG,"the lng is " + ltn);
                        Intent i = new Intent();
                        i.putExtra("latitude", lth);
                        i.putExtra("longitude", ltn);

                        // For a POI named "X" at address "Y", the extra becomes "X-Y".
                        String address = poi.name + "-" + poi.address;
                        i.putExtra("address", address);
                        LogUtil.i(TAG, "select the address: " + poi.address);
                        LogUtil.w(TAG, "SET RESULTE CODE:" + resultCode);
                        // The caller receives resultCode, either Constants.clientAddress or the
                        // value it passed as "resultcode".
                        setResult(resultCode, i);
                        finish();

                    }
                }
            }
        });
    }

    private void initPOIListener(){
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        //地址的输入框改变
        mAtKeyWorldsView.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        LogUtil.i(TAG,"keyWorldsView onTextChanged after");
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1,
                                                  int arg2, int arg3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                              int arg3) {

                        LogUtil.i(TAG,"keyWorldsView onTextChanged");
                        // A single character never searches; typing a second one does, and each
                        // later keystroke issues another search.
                        if (cs.length() > 1) {
                            if(mAtKeyWorldsView.isFocused()){
                                LogUtil.i(TAG, "keyWorldsView is fouced");

                                // The search is asynchronous; its results arrive in
                                // onGetPoiResult, not here.
                                searchButtonProcess(mAtKeyWorldsView);

                                mLvPopAddress.setVisibility(View.VISIBLE);
                                mMapView.setVisibility(View.GONE);
                                //搜索
                                mBtSearch.setText("搜索");
                                mBtSearch.setContentDescription("检索输入的位置信息");

                            }
                            else{
                                // An unfocused change comes from code setting the text, such as
                                // the row click, so no search is started.
                                LogUtil.i(TAG, "keyWorldsView is not fouced");
                                if(mBtSearch == null){LogUtil.i(TAG,"the search button is null");}
                                else{LogUtil.i(TAG,"the search button is not null");}
                                //确认
                                mBtSearch.setText("确定");
                                mBtSearch.setContentDescription("确认选择的位置信息");
                            }
                        }
                    }
                }
        );
    }

    /**
     * 初始化地图，加载后先隐藏
     */
    private void initMap() {
        // 地图初始化
        mMapView = (MapView)findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();

        // Loaded but hidden; the text watcher hides it again whenever a search starts.
        mMapView.setVisibility(View.GONE);

    }

    public void searchButtonProcess(View v) {
        // City and keyword are passed exactly as typed, and page 0 asks only for the first page of
        // hits.
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(mEtCity.getText().toString())
                .keyword(mAtKeyWorldsView.getText().toString())
                .pageNum(0));

        // The content description lets accessibility services announce which keyword was searched.
        mAtKeyWorldsView.setContentDescription("检索:" + mAtKeyWorldsView.getText().toString());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }


    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
              return;
            // Accuracy comes from the fix radius, while direction is a fixed 100 on the 0 to 360
            // clockwise scale named in the comment below.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mBaiduMap.setMyLocationData(locData);
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.navi_map_gps_locked);
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    mCurrentMode, true, mCurrentMarker));
            // Only the first fix animates the map center to the device position.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
              }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Any error code shows the not-found toast; otherwise the toast shows the place's name and
        // address.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(BlindLocationActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BlindLocationActivity.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        //清空上一次的list
        list_PoiInfo.clear();
        // The selection is reset before show() so no row keeps its arrow and a pending click
        // cannot use a stale index.
        itemindex = -1;
        // Empties the visible rows first, so a null, not-found or failed reply leaves an empty
        // list.
        show();

        // A null result and a not-found result both only show a toast; the list on screen was
        // already emptied above.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(BlindLocationActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // Success copies every POI in reply order, then show() redraws the rows from it.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {

            if(result.getAllPoi().size() > 0){
                LogUtil.i(TAG,"result.getAllPoi().size() = " + result.getAllPoi().size());
                //结果添加到list中
                for(PoiInfo piinfo : result.getAllPoi()){
                    list_PoiInfo.add(piinfo);
                }
            }

            //让适配器显示数据
            show();

            // Removes overlays from the map after a successful search.
            mBaiduMap.clear();
            return;
        }
        // Builds the toast text as the prefix, then each suggested city followed by a comma, then
        // the suffix, so cities A and B give A, B, and a trailing comma. Other error codes reach
        // the end with no toast and an empty list.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(BlindLocationActivity.this, strInfo, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 将检索结果显示在列表中
     */
    private void show(){

        LogUtil.i(TAG,"display pio informations ...");
        // Both derived collections are reset before rebuilding, so a refresh never keeps rows from
        // an earlier reply.
        arr_PoiInfo = null;
        mListAddress.clear();
        if((list_PoiInfo != null) && (!list_PoiInfo.isEmpty())){
            LogUtil.i(TAG,"list_PoiInfo list size:" + list_PoiInfo.size());
            int count = list_PoiInfo.size();
            // Announces the hit count to accessibility services, for example three POIs give a
            // description ending in 3.
            mAtKeyWorldsView.setContentDescription("检索返回:" + count + "个结果");
            mLvPopAddress.setContentDescription("选择你需要的位置信息，然后确认");

            // Sized to the POI count and filled in the same loop as mListAddress, so both line up
            // with list_PoiInfo.
            arr_PoiInfo = new String[count];
            for(int i = 0; i < list_PoiInfo.size();i++){
                arr_PoiInfo[i] = list_PoiInfo.get(i).name + "\n" + list_PoiInfo.get(i).address;
                AddressInfo addinfo = new AddressInfo();
                addinfo.Name = list_PoiInfo.get(i).name;
                addinfo.Address = list_PoiInfo.get(i).address;
                mListAddress.add(addinfo);
                LogUtil.i(TAG,"name:" + arr_PoiInfo[i]);
            }
        }
        else{
            LogUtil.i(TAG,"list_PoiInfo empty");
            arr_PoiInfo = new String[0];
        }
        // Makes the ListView call getCount and getView again with the rebuilt mListAddress.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Cached in each row's tag so recycled rows skip the three findViewById lookups.
     */
    public final class ViewHolder{
        public TextView name;
        public TextView arrow;
        public TextView address;
    }

    /**
     * One row's name and address, copied from a PoiInfo by show().
     */
    public class AddressInfo{
        public String Name;
        public String Address;
    }

    /**
     * Draws mListAddress as rows and marks the row at itemindex with the arrow view.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return mListAddress.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's name, not the AddressInfo object.
            return mListAddress.get(position).Name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if(convertView == null){
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_address_auto, null);
                holder.name = (TextView)convertView.findViewById(R.id.tv_addressname);
                holder.arrow = (TextView)convertView.findViewById(R.id.tv_itemarrow);
                holder.address = (TextView)convertView.findViewById(R.id.tv_addressaddress);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Every row's arrow is set on each bind, since a recycled row may carry the arrow
            // state of another position.
            if(position == itemindex){
                //选中
                holder.arrow.setVisibility(View.VISIBLE);
            }
            else{
                holder.arrow.setVisibility(View.GONE);
            }

            // Text is filled only while mListAddress has rows; getCount returns that same size, so
            // bound positions stay in range.
            if(mListAddress.size() > 0){
                holder.name.setText(mListAddress.get(position).Name);
                holder.address.setText(mListAddress.get(position).Address);
            }
            else{
                LogUtil.i(TAG,"the mListAddress is 0");
            }

            return convertView;
        }
    }


    @Override
    protected void onDestroy() {
        // Both SDK objects are torn down before their fields are set to null, since the calls need
        // the live references.
        mPoiSearch.destroy();
        mMapView.onDestroy();
        mPoiSearch = null;
        mLocClient = null;
        // With mMapView null, onReceiveLocation ignores any fix that arrives after destruction.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        }

}

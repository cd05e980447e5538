/*
 * Shows one saved collection record: it reads a CollectRecordInfo from the launching intent, fills
 * the text fields with its name, remark and measurements, and draws its coordinates on a Baidu
 * map. initView binds the views and sets the map to zoom 18. initData then parses the record's dot
 * string into LatLng points, chooses the point, line or area display by getGraphical_id, draws the
 * matching overlay and centres the map on the first point. initData uses mBaiduMap, so it depends
 * on initView having run first, and the map view follows the activity through onResume, onPause
 * and onDestroy.
 */
package com.xr.xinrui.ui.activity.gps;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.response.CollectRecordInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectRecordDetailActivity extends BaseMvpActivity {
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private ImageView iv_content;
    private TextView tv_collect_mode,tv_collect_name,tv_collect_ps,et_collect_ps;
    private LinearLayout ll_collect_point;
    private TextView tv_collect_lon,tv_collect_lat,tv_collect_altitude;
    private RelativeLayout rl_collect_length;
    private RelativeLayout rl_collect_area;
    private TextView tv_collect_length;
    private TextView tv_collect_area;

    /**
     * Record passed in by the list screen; when the extra is absent it stays null and initData
     * leaves every field and the map untouched.
     */
    private CollectRecordInfo collectRecordInfo;

    /**
     * Coordinates in the order they are stored in the dot string; the first entry feeds the point
     * panel and is the map centre in every mode.
     */
    private List<LatLng> pointLatLonList;

    @Override
    public BasePresenter initPresenter() {
        // No presenter is needed because everything shown comes from the intent extra and no
        // request is made.
        return null;
    }

    @Override
    public void initIntent(Intent intent) {
        // The key must match the one CollectRecordListActivity uses in putExtra when a row is
        // tapped.
        collectRecordInfo = (CollectRecordInfo)intent.getSerializableExtra("collect_info");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_record_detail_view;
    }

    @Override
    public void initView() {
        mapView = findViewById(R.id.mapview);
        tv_collect_mode = findViewById(R.id.tv_collect_mode);
        tv_collect_name = findViewById(R.id.et_collect_name);
        tv_collect_ps = findViewById(R.id.tv_collect_ps);
        et_collect_ps = findViewById(R.id.et_collect_ps);

        ll_collect_point = findViewById(R.id.ll_collect_point);
        tv_collect_lon = findViewById(R.id.tv_collect_lon);
        tv_collect_lat = findViewById(R.id.tv_collect_lat);
        tv_collect_altitude = findViewById(R.id.tv_collect_altitude);

        rl_collect_length = findViewById(R.id.rl_collect_length);
        tv_collect_length = findViewById(R.id.tv_collect_length);

        rl_collect_area = findViewById(R.id.rl_collect_area);
        tv_collect_area = findViewById(R.id.tv_collect_area);

        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        initMapView();
    }

    @Override
    public void initData() {
        if (this.collectRecordInfo == null) return;
        this.pointLatLonList = getLatlonList();

        mTitleName.setText(collectRecordInfo.getMachine_model());
        tv_collect_name.setText(TextUtils.isEmpty(collectRecordInfo.getMachine_model())?"无":collectRecordInfo.getMachine_model());
        et_collect_ps.setText(TextUtils.isEmpty(collectRecordInfo.getFunction_name())?"无":collectRecordInfo.getFunction_name());
        // The mode value picks the display: 1 shows length and a polyline, 2 shows length, area
        // and a filled polygon, and any other value shows the point panel with altitude and the
        // first coordinate.
        if (this.collectRecordInfo.getGraphical_id() == 1){
            rl_collect_length.setVisibility(View.VISIBLE);
            tv_collect_mode.setText("线采集");
            // Distance and area are shown exactly as the record holds them, with only the unit
            // appended.
            tv_collect_length.setText(collectRecordInfo.getDistance()+"m");
            drawLine(this.pointLatLonList);

        }else if (this.collectRecordInfo.getGraphical_id() == 2){
            rl_collect_length.setVisibility(View.VISIBLE);
            rl_collect_area.setVisibility(View.VISIBLE);
            tv_collect_mode.setText("面采集");
            tv_collect_length.setText(collectRecordInfo.getDistance()+"m");
            tv_collect_area.setText(collectRecordInfo.getArea()+"m²");
            drawPolygon(this.pointLatLonList);
        }else{
            ll_collect_point.setVisibility(View.VISIBLE);
            tv_collect_mode.setText("点采集");
            tv_collect_altitude.setText(collectRecordInfo.getAltitude());

            // With no parsed coordinate, the point panel keeps its lat and lon fields unset and no
            // marker is drawn.
            if (pointLatLonList != null && pointLatLonList.size() > 0){
                tv_collect_lat.setText(pointLatLonList.get(0).latitude+"");
                tv_collect_lon.setText(pointLatLonList.get(0).longitude+"");

                drawPoint(pointLatLonList.get(0));
            }

        }

        // Without points the map keeps the status set in initMapView.
        if (pointLatLonList != null && pointLatLonList.size()>0) {
            setLatLonCenter(pointLatLonList.get(0));
        }

    }



    private void setLatLonCenter(LatLng latLng){
        MapStatusUpdate u = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(latLng).build());
        mBaiduMap.setMapStatus(u);
    }


    private void initMapView(){
        // Every draw and centre call uses mBaiduMap, so this must run before initData.
        mBaiduMap = mapView.getMap();
        //设置地图定位点
        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        MapStatus.Builder builder = new MapStatus.Builder();

        builder.zoom(18f); /* 缩放比例 */
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    }

    private List<LatLng> getLatlonList(){
        List<LatLng> list = new ArrayList<>();
        // The dot string holds "lon,lat" pairs separated by colons. For example,
        // "116.40,39.90:116.41,39.91" yields two points, and because LatLng takes latitude first,
        // the values are swapped on construction into (39.90, 116.40) and (39.91, 116.41).
        String[] split = collectRecordInfo.getDot_json().split(":");
        List<String> arr = Arrays.asList(split);
        for (String val:arr){
            // Each pair is split at its first comma: the part before it is longitude, the rest is
            // latitude. A part without a comma (or an empty string) holds no coordinate.
            if (val.indexOf(',') < 0) continue;
            Double lon = Double.parseDouble(val.substring(0, val.indexOf(',')));
            Double lat = Double.parseDouble(val.substring(val.indexOf(',')+1,val.length()));
            list.add(new LatLng(lat,lon));
        }

        return list;
    }


    private void drawPoint(LatLng point){
         //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.satellite_mark);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    //画线
    private void drawLine(List<LatLng> list) {
        // A polyline needs at least two points, so a shorter list draws nothing.
        if (list == null || list.size() < 2) return;
        //定义线的点坐标
        OverlayOptions ooPolyline = new PolylineOptions().color(0xAA00FF00)
                .points(list);
        //添加在地图中
        mBaiduMap.addOverlay(ooPolyline);
    }


        //画多边形
    private void drawPolygon(List<LatLng> list) {
        if (null == list || list.size() < 3) return;
        // A polygon needs at least three vertices. The fill is translucent yellow and the outline
        // translucent green with width 5, with colours given as ARGB.
        OverlayOptions ooPolygon = new PolygonOptions().points(list).fillColor(0xAAFFFF00).stroke(new Stroke(5, 0xAA00FF00));
        //在地图上添加多边形Option，用于显示
        mBaiduMap.addOverlay(ooPolygon);
    }

    @Override
    protected void onResume() {
        // The Baidu MapView must receive the activity's lifecycle calls to resume, pause and
        // release its rendering and location layer.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location layer enabled in initMapView is switched off before the map view releases
        // its resources.
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }

}

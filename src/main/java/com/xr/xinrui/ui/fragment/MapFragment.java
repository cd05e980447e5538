/*
 * Shows a Baidu map with the device's live position and lets the user record a single point, a
 * walked line or a walked polygon, then save it through MapPresenter. A LocationClient listener
 * writes each fix, requested about once a second, into the LocalAddrManager singleton. While
 * collecting runs, a Handler-driven Runnable samples that singleton at the interval set in
 * CustomCollectView, appends to mLineList or mPolygonList and redraws the overlay. Lines are
 * measured locally; polygon coordinates go to the presenter, whose getMapDataResponse callback
 * supplies distance and area. collectType (1 line, 2 polygon, 3 point) is the shared state that
 * picks which list, overlay, validation and clearing apply.
 */
package com.xr.xinrui.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.fragment.BaseMvpFragment;
import com.xr.commonlib.interfaces.IRequestRuntimePermission;
import com.xr.commonlib.utils.LocalFileUtil;
import com.xr.commonlib.utils.RequestRuntimePermissionManager;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.AddressInfoBean;
import com.xr.xinrui.bean.response.MapDataResponse;
import com.xr.xinrui.ui.activity.gps.CollectRecordListActivity;
import com.xr.xinrui.ui.p.MapPresenter;
import com.xr.xinrui.ui.v.MapView;
import com.xr.xinrui.utils.LocalAddrManager;
import com.xr.xinrui.view.CustomCollectView;
import com.xr.xinrui.view.CustomMapCollectView;
import com.xr.xinrui.view.CustomMapTypeView;
import com.xr.xinrui.view.CustomSatellView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the MapView callback target for MapPresenter and as the click listener for its own
 * buttons. The view fields and mBaiduMap are only assigned in initView, so every other method
 * relies on it having run first.
 */
public class MapFragment extends BaseMvpFragment<MapView, MapPresenter> implements View.OnClickListener, MapView {

    /**
     * Request code passed with PERMISSIONS; onGranted receives it back but does not check it.
     */
    private static final int REQUEST_RECORD_PERMISSION = 10;

    /**
     * Storage permissions requested in openLocalPermission before the root layout screenshot is
     * taken and uploaded.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private TextView tv_collect_record;
    private com.baidu.mapapi.map.MapView mapView;
    private ImageView mIvLocCenter;
    private ImageView mIvLocGpsInfo;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    /**
     * While true, the next location fix also moves the camera. It is cleared after that fix and
     * set again by startLocation, so the locate button re-centres exactly once per tap.
     */
    private boolean isFirstLoc = true;
    private CustomMapTypeView mapTypeView;
    /**
     * Value 1 shows the GPS and collect controls; any other value shows the map type selector
     * instead.
     */
    private int mCurrentType;//当前tab
    private RelativeLayout rl_gps_view;
    private CustomMapCollectView collectView;
    private CustomCollectView collectValueView;
    private ConstraintLayout cl_root_layout;
    private RequestRuntimePermissionManager mPermissionManager;

    /**
     * Checked at the start of every runnable pass. Setting it false ends the loop because the pass
     * then skips rescheduling; endCollect, onCancel and collectSave all clear it.
     */
    private boolean isCollectRuning;
    /**
     * Chooses the runnable branch, how getMapDataResponse is applied and which data
     * saveCollectSuccess clears. It starts at 1, so line sampling is the default.
     */
    private int collectType = 1;
    /**
     * Altitude captured as a string when the point is dropped, not when it is saved.
     */
    private String mPointAltitude;
    private LatLng mPointLat;
    private List<LatLng> mLineList;
    private List<LatLng> mPolygonList;

    /**
     * Handles kept so each redraw can remove the previous shape before adding the new one, leaving
     * only one marker, line and polygon on the map.
     */
    private Overlay mPointOverlay;
    private Overlay mPolyline;
    private Overlay mPolygon;

    /**
     * Bound to the looper of the thread that constructs the fragment; the runnable runs there, so
     * it may update views directly.
     */
    private Handler mHandler = new Handler();

    /**
     * Length and area as strings: lines set mDistance in drawLine, polygons set both from the
     * presenter response. The save methods forward them unchanged.
     */
    private String mDistance, mArea;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            if (isCollectRuning) {
                LogUtils.i("-------", "runnable");
                if (collectType == 1) {
                    if (mLineList == null) mLineList = new ArrayList<>();
                    // Fixes whose latitude or longitude is not above 0.0 are skipped, including
                    // the 0.0 held before any location arrives. The overlay is still redrawn on
                    // such a pass.
                    if (LocalAddrManager.getInstance().getLat() > 0.0 && LocalAddrManager.getInstance().getLon() > 0.0) {
                        LatLng lng = new LatLng(LocalAddrManager.getInstance().getLat(), LocalAddrManager.getInstance().getLon());
                        if (mLineList == null || mLineList.size() == 0) {
                            mLineList.add(lng);
                        } else {
                            // DistanceUtil gives metres. A fix more than 500 m from the last kept
                            // point is treated as a jump and dropped. For example, a fix 620 m
                            // away is discarded, and the next fix 40 m from the last kept point is
                            // added.
                            double curDistance = DistanceUtil.getDistance(mLineList.get(mLineList.size() - 1), lng);
                            if (curDistance <= 500) {
                                mLineList.add(lng);
                            }
                        }
                    }
                    // Runs on every pass, even when no point was added, so the shown length stays
                    // in step with the list.
                    drawLine();
                } else if (collectType == 2) {
                    if (mPolygonList == null) mPolygonList = new ArrayList<>();
                    if (LocalAddrManager.getInstance().getLat() > 0.0 && LocalAddrManager.getInstance().getLon() > 0.0) {
                        LatLng lng = new LatLng(LocalAddrManager.getInstance().getLat(), LocalAddrManager.getInstance().getLon());
                        if (mPolygonList == null || mPolygonList.size() == 0) {
                            mPolygonList.add(lng);
                        } else {
                            double curDistance = DistanceUtil.getDistance(mPolygonList.get(mPolygonList.size() - 1), lng);
                            if (curDistance <= 500) {
                                mPolygonList.add(lng);
                            }
                        }
                    }
                    // Once three or more points exist, this sends a presenter request on every
                    // pass.
                    drawPolygon();
                }
                // Handler delay in milliseconds, read from the view each pass, so a changed
                // interval applies from the next sample.
                mHandler.postDelayed(this, collectValueView.getCollectTime());
            }
        }
    };

    @Override
    public MapPresenter initPresenter() {
        return new MapPresenter();
    }

    @Override
    public void initView() {
        cl_root_layout = findViewById(R.id.cl_root_layout);
        tv_collect_record = findViewById(R.id.tv_collect_record);
        mapView = findViewById(R.id.mapview);
        mIvLocCenter = findViewById(R.id.iv_map_loc_center);
        mIvLocGpsInfo = findViewById(R.id.iv_map_loc_info);
        mapTypeView = findViewById(R.id.cv_typeview);
        rl_gps_view = findViewById(R.id.rl_gps_view);
        collectView = findViewById(R.id.cv_collectView);
        collectValueView = findViewById(R.id.cv_collect_value_view);
        cv_satellview = findViewById(R.id.cv_satellview);

        mIvLocCenter.setOnClickListener(this);
        mIvLocGpsInfo.setOnClickListener(this);
        tv_collect_record.setOnClickListener(this);

        // initMapView starts location updates, so fixes can arrive as soon as it returns. The
        // selector listeners are wired afterwards.
        initMapView();
        setOnclickListener();
    }


    private CustomSatellView cv_satellview;

    private void setOnclickListener() {
        mapTypeView.setMapTypeListener(new CustomMapTypeView.IOnMapTypeListener() {
            @Override
            public void switchMapType(int type) {
                if (type == CustomMapTypeView.MAP_TYPE_NORMAL) {
                    setMapType(BaiduMap.MAP_TYPE_NORMAL);
                } else if (type == CustomMapTypeView.MAP_TYPE_SATELLITE) {
                    setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                } else {
                    // Any selector value other than normal or satellite passes 3 straight to
                    // BaiduMap.setMapType.
                    setMapType(3);
                }
            }
        });
        collectView.setMapCollectListener(new CustomMapCollectView.IOnMapCollecListener() {
            @Override
            public void switchCollect(int type) {
                // Maps the selector constants onto the internal codes 3, 1 and 2. Switching does
                // not discard samples already collected for another type.
                if (type == CustomMapCollectView.MAP_TYPE_POINT) {
                    collectType = 3;
                    collectValueView.showCollectView(collectType);
                } else if (type == CustomMapCollectView.MAP_TYPE_LINE) {
                    collectType = 1;
                    collectValueView.showCollectView(collectType);
                } else {
                    collectType = 2;
                    collectValueView.showCollectView(collectType);
                }
            }
        });
        collectValueView.setCollectVlueListener(new CustomCollectView.IOnCollectListener() {
            @Override
            public void pointClick() {
                // Drops the marker at the last position stored in LocalAddrManager, replacing any
                // earlier marker.
                drawPoint(LocalAddrManager.getInstance().getLat(), LocalAddrManager.getInstance().getLon());
            }

            @Override
            public void startCollect(int type) {
                // The type argument is ignored; the sampling branch follows the current
                // collectType.
                isCollectRuning = true;
                // A stop and a new start within one interval must not leave two sampling loops.
                mHandler.removeCallbacks(runnable);
                mHandler.post(runnable);
            }

            @Override
            public void endCollect(int type) {
                // Pauses without discarding data. A pass already posted finds the flag false and
                // does nothing.
                isCollectRuning = false;
            }

            @Override
            public void onCancel(int type) {
                // Stops sampling and removes both the stored geometry and the overlay for the
                // given type.
                isCollectRuning = false;
                clearCollectData(type);
            }

            @Override
            public void collectSave(int type) {
                // Adopting type here lets saveCollectSuccess clear the right data later. The
                // minimum counts are one point, two line points and three polygon points; on
                // failure a toast is shown and sampling stays stopped.
                collectType = type;
                isCollectRuning = false;
                if (type == 3) {
                    if (mPointLat == null) {
                        ToastUtils.showShort("请打点后保存");
                        return;
                    }
                } else if (type == 1) {
                    if (mLineList == null || mLineList.size() < 2) {
                        ToastUtils.showShort("最少两点");
                        return;
                    }
                } else if (type == 2) {
                    if (mPolygonList == null || mPolygonList.size() < 3) {
                        ToastUtils.showShort("最少三点");
                        return;
                    }
                }
                saveData(collectType);
            }
        });
    }

    private void saveData(int type) {
        // Name and remark are read from the input panel at save time. A type outside 1 to 3 saves
        // nothing.
        String collectName = collectValueView.getCollectName();
        String collectPs = collectValueView.getCollectPs();
        if (type == 3) {
            if (mPointLat == null) {
                ToastUtils.showShort("请打点后保存");
                return;
            }
            savePoint(collectName, collectPs, mPointAltitude);
        } else if (type == 1) {
            if (mLineList == null || mLineList.size() < 2) {
                ToastUtils.showShort("最少两点");
                return;
            }
            saveLineCollectData(collectName, collectPs);
        } else if (type == 2) {
            if (mPolygonList == null || mPolygonList.size() < 3) {
                ToastUtils.showShort("最少三点");
                return;
            }
            saveAreaCollectData(collectName, collectPs);
        }
    }

    /**
     * Lists are cleared rather than nulled, so the runnable keeps appending to the same list
     * objects.
     */
    private void clearCollectData(int type) {
        if (type == 3) {
            if (mPointLat != null) {
                mPointLat = null;
            }
            if (mPointOverlay != null) {
                mPointOverlay.remove();
            }
        } else if (type == 1) {
            if (mLineList != null) {
                mLineList.clear();
            }
            if (mPolyline != null) {
                mPolyline.remove();
            }
        } else if (type == 2) {
            if (mPolygonList != null) {
                mPolygonList.clear();
            }
            if (mPolygon != null) {
                mPolygon.remove();
            }
        }
    }

    /**
     * 保存打点数据
     */
    private void savePoint(String collectName, String collectPs, String mPointAltitude) {
        // Longitude comes first. For example, a point at latitude 39.9 and longitude 116.4 is sent
        // as "116.4,39.9".
        String coord = mPointLat.longitude + "," + mPointLat.latitude;
        // The type code is sent as a string; a point has no length or area, so the last two
        // arguments are null.
        presenter.saveCollectData("3", coord, collectName, collectPs, mPointAltitude, null, null);
    }

    /**
     * 保存面积数据
     */
    private void saveAreaCollectData(String collectName, String collectPs) {
        // Builds "lon,lat:lon,lat:..." and then drops the trailing colon. saveData guarantees at
        // least three points, so coord is never empty and the substring end index is never
        // negative.
        String coord = "";
        for (LatLng lng : mPolygonList) {
            coord = coord + lng.longitude + "," + lng.latitude + ":";
        }
        String coordLts = coord.substring(0, coord.length() - 1);
        // Distance and area come from the latest presenter response, not from this list.
        presenter.saveCollectData("2", coordLts, collectName, collectPs, "", mDistance, mArea);
    }


    /**
     * 保存收集数据
     */
    private void saveLineCollectData(String collectName, String collectPs) {
        // Same "lon,lat:lon,lat" format as for areas. For example, (39.9, 116.1) followed by
        // (39.8, 116.2) becomes "116.1,39.9:116.2,39.8".
        String coord = "";
        for (LatLng lng : mLineList) {
            coord = coord + lng.longitude + "," + lng.latitude + ":";
        }
        String coordLts = coord.substring(0, coord.length() - 1);
        // mDistance here is the local sum last computed by drawLine.
        presenter.saveCollectData("1", coordLts, collectName, collectPs, "", mDistance, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_map_view;
    }


    /**
     * Reuses a single manager but sets a new callback on each call. Once the permission is
     * granted, the whole root layout is captured to a file and its path is passed to
     * presenter.uploadImg.
     */
    private void openLocalPermission() {
        if (mPermissionManager == null) {
            mPermissionManager = new RequestRuntimePermissionManager(this);
        }
        mPermissionManager.setIRequestRuntimePermission(new IRequestRuntimePermission() {
            @Override
            public void onGranted(int requestCode) {
                LocalFileUtil.viewShot(cl_root_layout, new LocalFileUtil.ShotCallback() {
                    @Override
                    public void onShotComplete(String imgPath) {
                        presenter.uploadImg(imgPath);
                    }
                });
            }

            @Override
            public void onFailed(int requestCode, String[] perms) {
                ToastUtils.showShort("权限请求失败");
            }
        });
        mPermissionManager.requestPermission(REQUEST_RECORD_PERMISSION, PERMISSIONS);
    }

    /**
     * 设置当前地图选择tab
     */
    public void setCurrentType(int type) {
        // Type 1 shows the locate and satellite buttons and the GPS panel. Any other type shows
        // the map type selector and hides the satellite view.
        this.mCurrentType = type;
        mIvLocGpsInfo.setVisibility(mCurrentType == 1 ? View.VISIBLE : View.GONE);
        mIvLocCenter.setVisibility(mCurrentType == 1 ? View.VISIBLE : View.GONE);
        if (mCurrentType == 1) {
            mapTypeView.setVisibility(View.GONE);
            rl_gps_view.setVisibility(View.VISIBLE);
        } else {
            mapTypeView.setVisibility(View.VISIBLE);
            rl_gps_view.setVisibility(View.GONE);
            cv_satellview.hideMapollect();
        }
    }

    public void showMapTypeSelector() {
        mapTypeView.showMapType();
    }

    public void showMapCollectSelector() {
        collectView.showMapCollect();
    }


    private void setMapType(int type) {
        // The null guard covers a selector callback arriving before initMapView has assigned
        // mBaiduMap.
        if (mBaiduMap == null) return;
        mBaiduMap.setMapType(type);
    }

    private void initMapView() {
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        //普通
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //缩放
        MapStatus.Builder builder = new MapStatus.Builder();
        // The zoom is fixed once here; later recentring only sets a target.
        builder.zoom(18f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));//地图状态更新

        mLocationClient = new LocationClient(getActivity());

        // Options must be in place before start, which is why they are set ahead of registering
        // the listener and starting the client.
        initLocation();

        MyLocationListener listener = new MyLocationListener();
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式：高精度

        option.setCoorType("bd09ll");
        //设置返回经纬度坐标类型：百度经纬度坐标

        option.setOpenGps(true);
        //使用gps

        option.setIsNeedAddress(true);
        //需要地址信息

        option.setIsNeedLocationDescribe(true);
        //需要地址描述

        option.setIsNeedLocationPoiList(true);
        //需要周边poi信息

        option.setScanSpan(1000);

        mLocationClient.setLocOption(option);
    }


    public void startLocation() {
        // Does nothing until initMapView has created the client. Resetting isFirstLoc makes the
        // next fix re-centre the map.
        if (mLocationClient != null) {
            isFirstLoc = true;
            mLocationClient.start();
        }
    }


    @Override
    public void getMapDataResponse(MapDataResponse response) {
        if (response == null) return;
        // For lines this only updates the display, since mDistance comes from drawLine. For
        // polygons both values are stored for saveAreaCollectData. A response is applied to
        // whatever collectType is current when it arrives.
        if (collectType == 1) {//直线
            collectValueView.setLineData(response.getDistance());
        } else if (collectType == 2) {//面
            collectValueView.setAreaData(response.getDistance(), response.getArea());
            mDistance = response.getDistance();
            mArea = response.getArea();
        }
    }

    @Override
    public void saveCollectSuccess() {
        //保存成功，隐藏保存界面, 清空数据
        collectValueView.hideMapollect();
        ToastUtils.showShort("保存成功");
        // Clears the type recorded by collectSave: its list or point plus its overlay.
        clearCollectData(collectType);
    }

    @Override
    public void uploadImgSuccess(String path) {
    }

    /**
     * Receives each fix on the location client's schedule and is the only writer of position into
     * LocalAddrManager in this class.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            //获取当前位置经纬度和海拔高度
            setmCurrentAddr(location.getLatitude(), location.getLongitude(), location.getAltitude());
            // Satellite count stored alongside the position for other readers of the singleton.
            LocalAddrManager.getInstance().setSatelliteNumber(location.getSatelliteNumber());

            // Must follow setmCurrentAddr so that in point mode the panel shows this fix rather
            // than the previous one.
            setCustomCollectData();

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向信息
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // The location dot moves on every fix; the camera moves only on the first one.
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                setLatLonCenter(location.getLatitude(), location.getLongitude());
                isFirstLoc = false;
            }
        }
    }

    /**
     * 设置主界面收集数据
     */
    private void setCustomCollectData() {
        if (collectType == 3) {
            collectValueView.setPointData(LocalAddrManager.getInstance().getLat(), LocalAddrManager.getInstance().getLon(), LocalAddrManager.getInstance().getAltitude());
        }
    }

    /**
     * The singleton holds the only copy of the position that the runnable, drawPoint and
     * setCustomCollectData read.
     */
    private void setmCurrentAddr(double latitude, double longitude, double altitude) {
        AddressInfoBean addressInfoBean = new AddressInfoBean(latitude, longitude);
        LocalAddrManager.getInstance().setmCurrentAddrInfo(addressInfoBean);
        LocalAddrManager.getInstance().setLat(latitude);
        LocalAddrManager.getInstance().setLon(longitude);
        LocalAddrManager.getInstance().setAltitude(altitude);
    }

    private void setLatLonCenter(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        // The status holds only a target, so it moves the centre to the given position.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build());
        mBaiduMap.setMapStatus(msu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_map_loc_center://点击 回定位
                startLocation();
                break;
            case R.id.iv_map_loc_info://点击卫星 观测
                cv_satellview.showSatellView();
                break;
            case R.id.tv_collect_record:
                startActivity(new Intent(getActivity(), CollectRecordListActivity.class));
                break;
        }
    }


    /**
     * 覆盖物
     */
    private void drawPoint(double lat, double lon) {
        if (mPointOverlay != null) {
            mPointOverlay.remove();
        }
        // Altitude as a string, for example 52.3 becomes "52.3", read from the last stored fix.
        mPointAltitude = LocalAddrManager.getInstance().getAltitude() + "";
        mPointLat = new LatLng(lat, lon);
        int resId = R.drawable.satellite_mark;
        final BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(resId);
        OverlayOptions options = new MarkerOptions().position(mPointLat).icon(marker);
        mPointOverlay = mBaiduMap.addOverlay(options);
    }

    private void drawLine() {
        if (mPolyline != null) {
            mPolyline.remove();
        }
        // With fewer than two points the old line is removed and nothing is drawn; the displayed
        // length keeps its previous value.
        if (mLineList == null || mLineList.size() < 2) return;
        OverlayOptions options = new PolylineOptions()//折线覆盖物
                .color(0xAA00FF00)
                .points(mLineList);
        mPolyline = mBaiduMap.addOverlay(options);
        double distance = 0;
        // Sums consecutive segment lengths without closing the path. For example, three points
        // with segments of 12.5 m and 7.5 m give 20.0, shown and stored as "20.0".
        for (int i = 0; i < mLineList.size() - 1; i++) {
            double curDistance = DistanceUtil.getDistance(mLineList.get(i), mLineList.get(i + 1));
            distance += curDistance;
        }
        collectValueView.setLineData(distance + "");
        mDistance = distance + "";
    }

    private void drawPolygon() {
        if (mPolygon != null) {
            mPolygon.remove();
        }
        // A polygon needs three vertices, so with fewer the overlay stays removed.
        if (mPolygonList == null || mPolygonList.size() < 3) return;

        OverlayOptions ooPolygon = new PolygonOptions()
                .points(mPolygonList)
                .fillColor(0xAAFFFF00)
                .stroke(new Stroke(5, 0xAA00FF00));
        mPolygon = mBaiduMap.addOverlay(ooPolygon);

        String coord = "";
        for (LatLng lng : mPolygonList) {
            coord = coord + lng.longitude + "," + lng.latitude + ":";
        }
        String coordLts = coord.substring(0, coord.length() - 1);
        // Distance and area for polygons are not computed locally; they are shown only when
        // getMapDataResponse delivers them.
        presenter.getMapData("2", coordLts);
    }

    @Override
    public void onResume() {
        // The map view is forwarded lifecycle calls so it pauses and resumes rendering with the
        // fragment.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Location updates and the sampling loop stop before the map is destroyed. mapView is set
        // to null so the listener guard sees it.
        mLocationClient.stop();
        // Without this removal, a posted pass could still run after the map view is destroyed.
        mHandler.removeCallbacks(runnable);
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }


}

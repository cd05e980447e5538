/*
 * Holds one collected record as plain data: text fields for the function, model, image and
 * measurements, an int graphical id, a long creation time and a selection flag. Each field has a
 * getter/setter pair that stores or returns the value with no checks or conversion. Implementing
 * Serializable lets an instance be written with standard Java serialization.
 */
package com.xr.xinrui.bean.response;

import java.io.Serializable;

public class CollectRecordInfo implements Serializable {

    private String function_name;//功能名称
    private String machine_model;//模式
    private String id;//id
    private int graphical_id;//图形id
    private long created_at;//采集时间
    private String image;//图片地址

    /**
     * Area, distance and slope are kept as strings, so whatever text is supplied is stored as is
     * and nothing is parsed or range-checked here.
     */
    private String area;//面积
    private String distance;//距离
    private String altitude;//坡度
    private  String dot_json;//画布点串

    /**
     * Selection state starts false, so a newly built or deserialized-without-value record is
     * unselected until setChecked(true) is called.
     */
    private boolean isChecked = false;//是否选中




    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGraphical_id() {
        return graphical_id;
    }

    public void setGraphical_id(int graphical_id) {
        this.graphical_id = graphical_id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDot_json() {
        return dot_json;
    }

    public void setDot_json(String dot_json) {
        this.dot_json = dot_json;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getMachine_model() {
        return machine_model;
    }

    public void setMachine_model(String machine_model) {
        this.machine_model = machine_model;
    }

    public String getFunction_name() {
        return function_name;
    }

    public void setFunction_name(String function_name) {
        this.function_name = function_name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The JavaBean boolean pattern (isChecked/setChecked) is used here, unlike the
     * underscore-named accessors of the other fields.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }
}

/*
 * One project row: id, name, record count as text and update time in seconds. Only the name and
 * the selection flag can be changed after parsing.
 */
package com.xr.xinrui.bean.response;

/**
 * 项目
 */
public class ProjectListBean {

    private String id;
    private String name;
    private String num;//记录数
    private long updated_at;//秒
    private boolean isChecked;//是否选中

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Selection is kept locally and stays false until set here.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}

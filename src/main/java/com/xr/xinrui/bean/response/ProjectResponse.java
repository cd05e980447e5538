/*
 * Holds one page of projects in list, alongside the total page count total_page.
 */
package com.xr.xinrui.bean.response;

import java.util.List;

/**
 * 项目分页（engine/list）
 */
public class ProjectResponse {

    private List<ProjectListBean> list;
    private int total_page;

    public List<ProjectListBean> getList() {
        return list;
    }

    public int getTotal_page() {
        return total_page;
    }
}

/*
 * View callbacks for projects and folders: a ProjectResponse with project info, the
 * ProjectListBean that was created, a list of MeasureRecordInfo for a folder's contents, and two
 * signals with no payload for deletion and renaming.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.xinrui.bean.response.MeasureRecordInfo;
import com.xr.xinrui.bean.response.ProjectListBean;
import com.xr.xinrui.bean.response.ProjectResponse;

import java.util.List;

public interface ProjectView extends BaseView {

    void getProjectInfo(ProjectResponse projectResponse);

    void createProject(ProjectListBean projectListBean);

    void delProejectSuccess();

    void getFolderDetailList(List<MeasureRecordInfo> list);

    void editNameSuccess();
}

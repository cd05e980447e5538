package com.xr.commonlib.http.interfaces;

import com.xr.commonlib.http.Call;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.commonlib.interfaces.OnProgressListener;

/**
 * Unlike the download listener, onError gets a message string rather than a Throwable, and success
 * delivers a NetBaseBean.
 */
public interface OnUploadListener extends OnProgressListener {

	/**
	 * 上传开始
	 */
	void onStart();

	/**
	 * Call绑定
	 * @param call
	 */
	void onAttachCall(Call call);

	/**
	 * 上传成功
	 * @param bean 成功返回的bean数据对象
	 */
	void onSuccess(NetBaseBean bean);

	/**
	 * 上传异常
	 * @param e 异常信息
	 */
	void onError(String e);

	/**
	 * 上传结束
	 */
	void onFinish();
}

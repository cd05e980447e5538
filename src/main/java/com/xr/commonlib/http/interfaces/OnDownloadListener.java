package com.xr.commonlib.http.interfaces;

import com.xr.commonlib.http.Call;
import com.xr.commonlib.interfaces.OnProgressListener;

/**
 * Progress callbacks come from OnProgressListener; onSuccess receives the saved file's absolute
 * path.
 */
public interface OnDownloadListener extends OnProgressListener {

	/**
	 * 下载开始
	 */
	void onStart();

	/**
	 * Call绑定
	 * @param call
	 */
	void onAttachCall(Call call);

	/**
	 * 下载成功
	 */
	void onSuccess(String absolutePath);

	/**
	 * 下载异常
	 *
	 * @param e 异常信息
	 */
	void onError(Throwable e);

	/**
	 * 下载结束
	 */
	void onFinish();
}

/*
 * Holds the context and view passed to attach, and clears both in dettach so the presenter lets go
 * of them.
 */
package com.xr.commonlib.base.mvp;

import android.content.Context;

public abstract class BasePresenter<V extends BaseView> {

    protected Context mContext;
    public V mView;


    public void attach(Context context,V view) {
        mContext = context;
        mView = view;
    }

    public void dettach() {
        mContext = null;
        mView = null;
    }

}

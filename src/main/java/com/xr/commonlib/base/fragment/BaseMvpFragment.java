package com.xr.commonlib.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.base.mvp.BaseView;

/**
 * Inflates its layout once and keeps it for later view recreations. Builds and attaches a new
 * presenter on every onCreateView, attaches it again in onResume and detaches it in onDestroyView.
 */
public abstract class BaseMvpFragment<V extends BaseView, T extends BasePresenter<V>>
        extends Fragment
        implements BaseView  {
    protected View rootView;

    public T presenter;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@ NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so its contents survive a return from
        // the back stack.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
        } else {
            // A reused view may still sit in its previous container. A view that has a parent
            // cannot be added again, so it is removed first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent!=null){
                parent.removeView(rootView);
            }
        }
        // The presenter is created and attached before initView and initData so both can use it,
        // view and context included. It is replaced each time the view is created.
        presenter = initPresenter();
        if(presenter!=null){
            presenter.attach(getActivity(), (V) this);
        }
        initView();
        initData();
        return rootView;
    }

    /**
     * 获得缓存View
     * @param id
     * @param <T>
     * @return
     */
    protected <T extends View> T findViewById(int id) {
        // Valid only after onCreateView has set rootView.
        return rootView.findViewById(id);
    }

    public abstract int getLayoutId();




    public abstract T initPresenter();

    public abstract void initView();

    public abstract void initData();


    @Override
    public void onResume() {
        super.onResume();
        // Attaches on every resume. attach only overwrites its fields, so repeated calls leave one
        // binding.
        if(presenter!=null){
            presenter.attach(getActivity(), (V) this);
        }
    }


    @Override
    public void onDestroyView() {

        // The presenter stays bound while paused and only lets go here, before the view hierarchy
        // is torn down.
        if(presenter!=null){
            presenter.dettach();
        }


        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }




}

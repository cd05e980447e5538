/*
 * Carries the message and image resource ids for an empty state and an error state, plus optional
 * plain message strings. Instances come only from the nested Factory, which fills any values not
 * given with the library's default empty and error resources; setters can change each field
 * afterwards.
 */
package com.xr.commonlib.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.xr.commonlib.R;

public class EmptyViewBean {
    @StringRes
    private int emptyMsgRes;
    private int emptyImageRes;
    @StringRes
    private int errorMsgRes;
    private int errorImageRes;

    /**
     * Plain-text messages, null until set; nothing in this class links them to the resource ids
     * above.
     */
    private String emptyMsg;
    private String errorMsg;

    private EmptyViewBean(@StringRes int emptyMsgRes,int emptyImageRes,@StringRes int errorMsgRes,int errorImageRes){
        this.emptyMsgRes = emptyMsgRes;
        this.emptyImageRes = emptyImageRes;
        this.errorMsgRes = errorMsgRes;
        this.errorImageRes = errorImageRes;
    }

    /**
     * Used by Factory.create() with no arguments: all four values are the library's common empty
     * and error resources.
     */
    private EmptyViewBean(){
        this(R.string.common_empty_view_empty,R.mipmap.ic_common_def_empty,
                R.string.common_empty_view_error,R.mipmap.ic_common_def_error);
    }

    public int getErrorMsgRes() {
        return errorMsgRes;
    }

    public int getEmptyMsgRes() {
        return emptyMsgRes;
    }

    public int getErrorImageRes() {
        return errorImageRes;
    }

    public int getEmptyImageRes() {
        return emptyImageRes;
    }

    public void setErrorMsgRes(int errorMsgRes) {
        this.errorMsgRes = errorMsgRes;
    }

    public void setEmptyImageRes(int emptyImageRes) {
        this.emptyImageRes = emptyImageRes;
    }

    public void setEmptyMsgRes(int emptyMsgRes) {
        this.emptyMsgRes = emptyMsgRes;
    }

    public void setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    public String getEmptyMsg() {
        return emptyMsg;
    }

    public void setEmptyMsg(String emptyMsg) {
        this.emptyMsg = emptyMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public static class Factory{

        public static EmptyViewBean create(){
            return new EmptyViewBean();
        }

        public static EmptyViewBean create(@StringRes int emptyMsgRes, @DrawableRes int emptyImageRes,@StringRes int errorMsgRes,@DrawableRes int errorImageRes){
            return new EmptyViewBean(emptyMsgRes,emptyImageRes,errorMsgRes,errorImageRes);
        }

        /**
         * Custom empty state only; the error message and image fall back to the same defaults as
         * the no-argument create.
         */
        public static EmptyViewBean create(@StringRes int emptyMsgRes, @DrawableRes int emptyImageRes){
            return new EmptyViewBean(emptyMsgRes,emptyImageRes,R.string.common_empty_view_error,R.mipmap.ic_common_def_error);
        }
    }
}

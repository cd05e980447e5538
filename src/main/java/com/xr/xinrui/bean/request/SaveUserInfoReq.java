/*
 * Holds nickname, province, city, area, email and image as string parameters, with a String-typed
 * @HttpGeneric field. None has a default, so any left unset stay null.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class SaveUserInfoReq {


    @HttpGeneric
    String response;


    @RequestParam
    public String  nickname;

    @RequestParam
    public String  province;

    @RequestParam
    public String  city;

    @RequestParam
    public String  area;

    @RequestParam
    public String  email;

    @RequestParam
    public String  image;


}

/*
 * Public @RequestParam fields hold an id, a contact name, a phone, and address parts from province
 * down to detail. The @HttpGeneric field is never assigned here, so only its SaveAddressResponse
 * type carries information.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.SaveAddressResponse;

public class AddUserAddressReq {


    @HttpGeneric
    SaveAddressResponse response;

    @RequestParam
    public String id;

    @RequestParam
    public String name;

    @RequestParam
    public String phone;

    @RequestParam
    public String province;

    @RequestParam
    public String city;

    @RequestParam
    public String area;

    @RequestParam
    public String detail;
}

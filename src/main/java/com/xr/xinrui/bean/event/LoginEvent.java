/*
 * An empty marker object with no fields, so its type is all it carries.
 */
package com.xr.xinrui.bean.event;

public class LoginEvent {
    //登录
    public LoginEvent() {

    }
}

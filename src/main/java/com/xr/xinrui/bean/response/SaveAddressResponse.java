/*
 * Holds only the id returned after saving an address.
 */
package com.xr.xinrui.bean.response;

/**
 * 保存地址结果（address/update）
 */
public class SaveAddressResponse {

    private String id;

    public String getId() {
        return id;
    }
}

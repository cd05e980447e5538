/*
 * One delivery address: recipient name and phone, province, city and area as three separate
 * strings, and the detailed street text. Every field has both a getter and a setter, so the same
 * object can be filled by parsing or built up field by field in code.
 */
package com.xr.xinrui.bean.response;

/**
 * 收货地址（address/list）
 */
public class UserAddressInfo {

    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}

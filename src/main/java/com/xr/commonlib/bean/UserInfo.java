package com.xr.commonlib.bean;

/**
 * Reply of user/login, user/register and user/detail, cached by SPUtil. Field names are the JSON
 * names ("passwrod" is the server's spelling). The plain password is kept for the automatic
 * re-login at start-up.
 */
public class UserInfo {

    private String token;
    private String phone;
    private String passwrod;
    private String nickname;
    private String image;
    private String email;
    private String province;
    private String city;
    private String area;

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPasswrod() {
        return passwrod;
    }

    public void setPasswrod(String passwrod) {
        this.passwrod = passwrod;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }
}

/*
 * Endpoint paths for the user, sign-in, goods, graphical, engine (project), recorder-log, address
 * and version APIs, resolved against BASE_URL. Only BASE_URL is mutable. RestClient reads it once,
 * when its static mInstance is created, so a change made after RestClient is first loaded does not
 * reach that shared client.
 */
package com.xr.commonlib.http;

public class HttpConfig {
    /**
     * Must end with '/', because Retrofit's baseUrl rejects a base URL whose path does not end in
     * a slash.
     */
    public static String BASE_URL = "https://api.recorder.example/";
    /**
     * Paths carry no leading slash, so each one resolves under BASE_URL's path instead of
     * replacing it. For example, "user/login" becomes the base URL followed by user/login.
     */
    public static final String sendVerCode = "sms/send";
    public static final String login = "user/login";
    public static final String userInfo = "user/detail";
    public static final String register = "user/register";
    public static final String uploadImg = "upload/image";
    public static final String saveUserInfo = "user/update"; // 这是修改用户信息接口
    public static final String forgetPass = "user/forget-password";
    public static final String signinadd = "signin/add";
    public static final String signinInfo = "signin/info";
    public static final String exchange = "goods/exchange";
    public static final String calculation = "graphical/calculation";
    public static final String coordinate = "graphical/coordinate";
    public static final String collectList = "graphical/log-list";
    public static final String delcollect = "graphical/del";
    public static final String version = "version/info";
    public static final String enginelist = "engine/list"; // 项目列表
    public static final String delProject = "engine/del"; // 删除项目
    /**
     * 创建项目名称
     */
    public static final String create = "engine/create"; // 创建项目
    /**
     * 重命名
     */
    public static final String rename = "engine/rename"; // 重命名
    /**
     * 记录仪数据
     */
    public static final String blelogs = "perambulator/logs"; // 记录仪上传数据
    /**
     * 保存丈量数据
     */
    public static final String saveMeasure = "engine/save"; // 保存丈量数据
    /**
     * 删除丈量数据
     */
    public static final String delRecordData = "engine/del-data"; // 删除丈量数据
    /**
     * 工程丈量列表
     */
    public static final String projectDataList = "engine/data-list"; // 工程丈量列表
    /**
     * 更多工程 站列表
     */
    public static final String moreFolderDetailList = "engine/list-detail"; // 更多工程-站列表
    /**
     * 保存工程面积
     */
    public static final String engineArea = "engine/area"; // 保存工程面积
    /**
     * 地址列表
     */
    public static final String addressList = "address/list"; // 地址列表
    /**
     * 保存收货地址
     */
    public static final String addUpdateAddress = "address/update"; // 保存收货地址
    /**
     * 兑换列表
     */
    public static final String exchangelist = "goods/exchange-list"; // 兑换列表

}

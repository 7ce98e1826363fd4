package com.zalveno.sdfyy.section.eye.utils;

public class SpKey {
    /**
     * 保存 token
     */
    public static final String token = "token";
    /**
     * 保存 token 有效期
     */
    public static final String expires_in = "expires_in";
    /**
     * 保存最近一次Updatetoken时间
     */
    public static final String upTokenTime = "uptoken_time";

    /**
     * 保存 用户登录名称
     */
    public static final String userName = "user_name";

    /**
     * 保存 用户登录密码
     */
    public static final String password = "password";
    /**
     * 保存 医生信息
     */
    public static final String doctor = "doctor";

}

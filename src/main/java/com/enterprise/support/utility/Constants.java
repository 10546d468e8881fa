package com.enterprise.support.utility;

/**
 *
 * 常量
 */
public class Constants {
    /****
     * 用户会话key
     ****/
    public static final String WEB_SESSION_USER_KEY = "web_session_user_key";

    /****
     * 管理会话key
     ****/
    public static final String WEB_SESSION_ADMIN_KEY = "web_session_admin_key";

    /****
     * 用户会话记住登陆key
     ****/
    public static final String WEB_SESSION_COOKIE_REMENBER_USER_KEY = "web_session_cookie_remenber_key";

    /****
     * 审核状态-初始化
     ****/
    public static final Integer AUDITING_STATUS_INIT = 1;
    /****
     * 审核状态-成功
     ****/
    public static final Integer AUDITING_STATUS_SUCCESS = 2;
    /****
     * 审核状态-失败
     ****/
    public static final Integer AUDITING_STATUS_FIAL = 3;

    /***
     * 人员性别-女
     ****/
    public static final Integer PERSON_SEX_WOMAN = 1;
    /***
     * 人员性别-男
     ****/
    public static final Integer PERSON_SEX_MAN = 2;

    /****
     * 状态- 启用
     ****/
    public static final Integer STATUS_ENABLE = 1;

    /****
     * 状态- 禁用/锁定
     ****/
    public static final Integer STATUS_DISABLED = 2;

    /****
     * 状态- 删除
     ****/
    public static final Integer STATUS_DELETE = 3;

    /***
     * 用户来源 - 网站注册
     ****/
    public static final Integer USER_ORGIN_WEB_REGISTER = 1;

    /***
     * 用户来源 - 数据挖掘系统生成
     ****/
    public static final Integer USER_ORGIN_FETCH_GENERATE = 2;
}

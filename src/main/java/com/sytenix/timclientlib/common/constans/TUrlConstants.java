/*
 * Holds the default base address and the relative account endpoint paths, all built on one shared
 * prefix.
 */
package com.sytenix.timclientlib.common.constans;

import com.sytenix.timclientlib.manager.TIMBaseManager;

public class TUrlConstants {

    /**
     * Default base URL.
     */
    public static final String DEFAULT_BASE_URL = "http://203.0.113.1:8081/api/sdk/v1";

    /**
     * public resource url.
     */
    public static final String PUBLIC_RESOURCE =
            TIMBaseManager.getInstance().getInitOption() != null &&
                    TIMBaseManager.getInstance().getInitOption().isApiVersion2() ? "/account" : "";

    /**
     * 远程日志上报.
     */
    public static final String LOG_REPORT = PUBLIC_RESOURCE + "/sdk/log/report";

    /**
     * 登录.
     */
    public static final String USER_LOGIN = PUBLIC_RESOURCE + "/user/login";

    /**
     * 退出登录.
     */
    public static final String USER_LOGIN_OUT = PUBLIC_RESOURCE + "/user/logout";
}

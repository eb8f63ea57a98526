/*
 * Builds every server endpoint string once from ConfigPublic's app_server_url value.
 */
package com.zalrilin.qile.http;

import com.zalrilin.qile.model.ConfigPublic;

/**
 * 游戏服务器地址，BASE_URL 取自 twzw_public.properties 的 app_server_url（类加载时读取）
 */
public class HttpURL {

    /**
     * The URLs below are concatenated from this value during class initialisation, so later
     * configuration changes do not affect them.
     */
    public static final String BASE_URL = ConfigPublic.getParam("app_server_url");

    // 增量更新列表，参数：渠道，版本号
    public static final String UPDATE_RES_URL = BASE_URL + "/qile/server/update_res.php?channel_key=%s&version=%s";

    public static final String USER_DATA_ANALYSIS = BASE_URL + "/qile/server/user_data_analysis.php";

    public static final String ROLE_CREATE_TIME = BASE_URL + "/qile/server/role_create_time.php";

    public static final String UPLOAD_USER_DATA = BASE_URL + "/qile/server/upload_user_data.php";
}

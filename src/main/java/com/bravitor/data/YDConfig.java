/*
 * Endpoint constants for the reporting client. Account events (activation, register, login, role
 * creation) sit under the user host and both payment events under the pay host, so changing one
 * host prefix moves every endpoint built from it.
 */
package com.bravitor.data;

public class YDConfig
{
    private static final String APP_HOST = "https://user.datahub.example/";

    private static final String APP_PAY = "https://pay.datahub.example/";

    /**
     *  激活接口
     */
    public static final String ACTIVE = APP_HOST + "api/v3/device/log/active";

    /**
     * 注册
     */
    public static final String REGISTER = APP_HOST + "api/v3/device/log/register";

    /**
     * 登录
     */
    public static final String LOGIN = APP_HOST + "api/v3/device/log/login";

    /**
     * 创角
     */
    public static final String CREATE_ROLE = APP_HOST + "api/v3/device/log/role";

    /**
     * 支付结果
     */
    public static final String PAY_RESULT = APP_PAY + "api/v3/device/log/order/result";

    /**
     * 支付提交
     */
    public static final String PAY_SUBMIT = APP_PAY + "api/v3/device/log/order/submit";

    /**
     * sdkversion
     */
    public static final String SdkVerison = "10001";

    /**
     * Charset that YDDataHelper passes to URLEncoder when it encodes zone and role ids.
     */
    public static final String ENCODE = "UTF-8";
}

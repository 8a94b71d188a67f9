/*
 * Shared string constants: STATUS_OK is compared with the server's "status" value, and the EXTRA_
 * keys name Bundle entries passed between activities, such as the company and pack objects the
 * adapters send.
 */
package com.zaldelio.recharge.apputils;

public class AppConsts {

    /**
     * Matched exactly and case-sensitively, so "success" would not count as OK.
     */
    public static final String STATUS_OK = "Success";
    public static final String EXTRA_COMPANY_INFO = "extraCompanyInfo";
    public static final String EXTRA_COMPANY_PACK = "extraCompanyPack";
    public static final String EXTRA_PACK_DETAIL = "extraPackDetail";
    public static final String EXTRA_VC_NUM = "extraVCNum";
    public static final String EXTRA_EMAIL = "extraEmail";
    public static final String EXTRA_NAME = "extraName";
    public static final String EXTRA_RECHARGE_TYPE = "rechargeType";

    public static final String SP_IS_USER_LOGIN = "spIsUserLoggedIn";
    public static final String SP_USER_INFO = "spUserInfo";
    public static final String SP_USER_NAME = "spUserName";
    public static final String SP_PASSWORD = "spPassword";
}

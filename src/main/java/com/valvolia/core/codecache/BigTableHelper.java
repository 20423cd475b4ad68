/*
 * Holds the names of five tables in the public static array bigTable. The class keeps no other
 * state and does no work, and its constants only fill that array.
 */
package com.valvolia.core.codecache;

/**
 * 大表处理
 */
public class BigTableHelper {

    //大表处理
    private static final String T_DM_GY_SWRY = "T_DM_GY_SWRY";
    private static final String T_DM_GY_SWJG = "T_DM_GY_SWJG";
    private static final String T_XT_SWRY_ZN_JGFW = "T_XT_SWRY_ZN_JGFW";
    private static final String T_XT_SWJG_ZN = "T_XT_SWJG_ZN";
    private static final String T_XT_SWRY_JS = "T_XT_SWRY_JS";

    public static final String bigTable[] = {T_DM_GY_SWRY, T_DM_GY_SWJG,
                                             T_XT_SWRY_ZN_JGFW, T_XT_SWJG_ZN,
                                             T_XT_SWRY_JS};

    public BigTableHelper() {
    }

}

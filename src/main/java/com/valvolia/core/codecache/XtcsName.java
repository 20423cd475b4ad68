/*
 * Gathers string constants naming system-parameter codes. The private constructor keeps the class
 * from being instantiated, so the codes are only read as static fields.
 */
package com.valvolia.core.codecache;

/**
 * 系统参数定义常量类：<br>
 * =================================================================================<br>
 * 注意：原则上，系统参数必须要在此定义其常量名称；各工程可根据项目经常新增和删除原有定义<br>
 * 此处只是统一各工程系统参数名称依据，其中有部分内容可能仅在某个工程应用<br>
 * =================================================================================<br>
 */
public class XtcsName
{
    /**
     * Values are letters followed by four digits, and related names share a prefix, as FP0001 to
     * FP0004 all begin with FP.
     */
    public static final String FP_YZJH = "FP0001";

    // 分票 - ICK本年度已使用金额在分票时是否不需纳入预提计划范畴
    public static final String FP_ICK = "FP0002";

    // 分票 -签收
    public static final String FP_QS = "FP0003";

    // 迟延缴款利率
    public static final String QS_DTRHLL = "QS0001";

    public static final String ZS_ZJBZ = "ZS0001";

    public static final String ZS_ZNJBZ = "ZS0002";

    public static final String GY_SJQXKZ = "GY0001";

    public static final String HD_SXBZ = "HD0001";

    public static final String KT_EJJGBZ = "KT0002";

    public static final String FP_JHSJ = "FP0004";

    /** 构造函数。 */
    private XtcsName()
    {
    }
}

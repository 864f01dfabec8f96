/*
 * Holds fixed report codes as string constants, mostly numeric text plus a few short letter codes,
 * together with a version name; every member is a static final constant, and the class has no
 * behavior.
 */
package com.android.sns.sdk;

public final class ReportCodes {

    public static final String VERSION_NAME = "1.0.0";

    public static final String CODE_0 = "0";

    public static final String CODE_1 = "1";
    /**
     * Integer twin of CODE_1 for callers that compare numbers rather than strings.
     */
    public static final int CODE_1_INT = 1;

    public static final String CODE_2 = "2";

    public static final String CODE_3 = "3";

    public static final String CODE_4 = "4";

    public static final String CODE_7 = "7";

    public static final String CODE_8 = "8";

    public static final String CODE_9 = "9";

    public static final String CODE_11 = "11";

    public static final String CODE_18 = "18";

    public static final String CODE_19 = "19";

    public static final String CODE_20 = "20";

    public static final String CODE_21 = "21";

    public static final String CODE_22 = "22";

    public static final String CODE_23 = "23";

    public static final String CODE_26 = "26";

    public static final String CODE_27 = "27";

    public static final String CODE_FI = "fi";

    public static final String CODE_IMP = "imp";

    public static final String CODE_PCSP = "pcsp";

    public static final String CODE_AJCSP = "ajcsp";

    public static final String CODE_ICP = "icp";
}

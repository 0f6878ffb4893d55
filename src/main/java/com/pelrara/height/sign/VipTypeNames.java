package com.pelrara.height.sign;

/**
 * Names of the server's vipType values: "0" lifetime, "1" one month, "2" three months,
 * "3" twelve months.
 */
public class VipTypeNames {
    private static final String[] NAMES = {"永久会员", "月度会员", "季度会员", "年度会员"};
    private static final String[] LABELS = {"永久", "单月", "三月", "十二月"};

    private static int index(String value) {
        for (int i = 0; i < NAMES.length; i++) {
            if (String.valueOf(i).equals(value)) return i;
        }
        return -1;
    }

    public static String getVipTypeName(String value) {
        int i = index(value);
        return i < 0 ? "会员" : NAMES[i];
    }

    /** Short label of a vipType value; an unknown value is returned as it is. */
    public static String getVipLableByValue(String value) {
        int i = index(value);
        return i < 0 ? value : LABELS[i];
    }
}

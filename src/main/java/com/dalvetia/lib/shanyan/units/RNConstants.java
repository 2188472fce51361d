package com.dalvetia.lib.shanyan.units;

/**
 * Groups of login SDK result codes, one group per message in ShanYanHelper.getRNOrSyMes. Only the
 * code that the code's own messages name (6007) is known here; the SDK's other codes are not, so
 * those groups stay empty and such codes fall back to the server's innerDesc.
 */
public class RNConstants {
    public static final int[] RN_CODE_1 = {};
    public static final int[] RN_CODE_2 = {};
    public static final int[] RN_CODE_3 = {};
    public static final int[] RN_CODE_4 = {};
    /**
     * The only filled group. Every other group is empty, so it matches no code at all.
     */
    public static final int[] RN_CODE_5 = {6007};
    public static final int[] RN_CODE_6 = {};
}

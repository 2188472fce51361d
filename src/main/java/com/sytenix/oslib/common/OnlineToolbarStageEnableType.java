/*
 * Codes 0 to 3 for when a toolbar entry is enabled, from ALL_CLOSE (0, never) to ALL_OPEN (3,
 * always).
 */
package com.sytenix.oslib.common;

public class OnlineToolbarStageEnableType {
    /**
     * 始终关闭
     */
    public static final int ALL_CLOSE = 0;

    public static final int HUMAN_CLOSE = 1;

    public static final int HUMAN_OPEN = 2;


    /**
     * 始终开启
     */
    public static final int ALL_OPEN = 3;
}

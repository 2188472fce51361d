/*
 * Drives a relay and sensor controller over a serial port through one shared instance. init opens
 * a named port with AndroidSerialClient, closing any earlier one first. Each control method maps
 * an action code to a fixed hex command string and sends it with sendWaitRec. It returns true only
 * when the reply equals the command exactly. sensorState sends a read command and converts part of
 * the reply to a binary string; without a successful init, every method returns false or "".
 */
package com.bridara.RFID.tunnel.library;

import com.bridara.RFID.tunnel.library.dal.AndroidSerialClient;
import com.bridara.RFID.tunnel.library.utils.HexUtils;

public class TunnelManager {

    /**
     * Created lazily on the first getInstanse call and shared by all callers after that.
     */
    private static TunnelManager instanse;
    private AndroidSerialClient androidSerialClient;
    /**
     * Passed as the wait limit to each sendWaitRec call.
     */
    private int timeout = 2000;
    /**
     * True only between a successful init and the next dispose.
     */
    public boolean IsOpen = false;

    public static TunnelManager getInstanse() {
        if (instanse == null) {
            instanse = new TunnelManager();
        }
        return instanse;
    }

    public boolean init(String com) {
        // Closes any earlier port first, so calling init again replaces the connection; a failed
        // open or an exception leaves the method returning false.
        dispose();
        try {
            androidSerialClient = new AndroidSerialClient();
            if (androidSerialClient.open(com)) {
                IsOpen = true;
                return true;
            } else {
                IsOpen = false;
                androidSerialClient = null;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Does nothing when no port is open, so calling it twice is harmless.
     */
    public void dispose() {
        try {
            if (androidSerialClient != null) {
                androidSerialClient.close();
                androidSerialClient = null;
                IsOpen = false;
            }
        } catch (Exception ex) {
        }
    }

    /*
       入口灯控
       方式0 继电器0关闭
       方式1 继电器0打开，入口灯。
       方式2 继电器1关闭
     */
    public boolean entryControl(int action) {
        // An action outside 0–2 leaves cmd empty; it is still sent and counts as success only if
        // the reply is also empty.
        String cmd = "";
        switch (action) {
            case 0:
                cmd = "010610640010";
                break;
            case 1:
                cmd = "010610640011";
                break;
            case 2:
                cmd = "010610100001";
                break;
        }

        // Success means the controller echoed the exact command back; a null reply gives false
        // because equals(null) is false.
        if (androidSerialClient != null && cmd.equals(androidSerialClient.sendWaitRec(cmd, timeout))) {
            return true;
        }
        return false;
    }

    /*
        出口灯控
        方式0 继电器2关闭
        方式1 继电器2打开，出口灯。
        方式2 继电器4关闭
       */
    public boolean exportControl(int action) {
        // Same echo check as entryControl, with actions 0–2 mapped to this method's own commands.
        String cmd = "";
        switch (action) {
            case 0:
                cmd = "010610660020";
                break;
            case 1:
                cmd = "010610660021";
                break;
            case 2:
                cmd = "010610120001";
                break;
        }

        if (androidSerialClient != null && cmd.equals(androidSerialClient.sendWaitRec(cmd, timeout))) {
            return true;
        }
        return false;
    }

    /*
       待机灯控
       方式0 继电器3关闭
       方式1 继电器3打开，待机灯。
     */
    public boolean standbyLight(int action) {
        // Only actions 0 and 1 are mapped; any other action sends an empty command.
        String cmd = "";
        switch (action) {
            case 0:
                cmd = "010610680000";
                break;
            case 1:
                cmd = "010610680001";
                break;
        }

        if (androidSerialClient != null && cmd.equals(androidSerialClient.sendWaitRec(cmd, timeout))) {
            return true;
        }
        return false;
    }

    /*
       故障灯控
       方式0 继电器5关闭
       方式1 继电器5打开，故障灯。
     */
    public boolean errorLight(int action) {
        // Uses uppercase hex digits, so a reply in lowercase would not match and would return
        // false.
        String cmd = "";
        switch (action) {
            case 0:
                cmd = "0106106A0000";
                break;
            case 1:
                cmd = "0106106A0001";
                break;
        }

        if (androidSerialClient != null && cmd.equals(androidSerialClient.sendWaitRec(cmd, timeout))) {
            return true;
        }
        return false;
    }

    /*
       运行灯控
       方式0 继电器6关闭
       方式1 继电器6打开，运行灯。
     */
    public boolean runLight(int action) {
        String cmd = "";
        switch (action) {
            case 0:
                cmd = "0106106C0000";
                break;
            case 1:
                cmd = "0106106C0001";
                break;
        }

        if (androidSerialClient != null && cmd.equals(androidSerialClient.sendWaitRec(cmd, timeout))) {
            return true;
        }
        return false;
    }

    /*
       前传动控制
       方式0 继电器8关闭
       方式1 继电器8打开
     */
    public boolean frontTransport(int action) {
        // Each transport method follows the same send and echo-compare pattern, differing only in
        // its two command strings.
        String cmd = "";
        switch (action) {
            case 0:
                cmd = "010610780000";
                break;
            case 1:
                cmd = "010610780001";
                break;
        }

        if (androidSerialClient != null && cmd.equals(androidSerialClient.sendWaitRec(cmd, timeout))) {
            return true;
        }
        return false;
    }

    /*
       中传动控制
       方式0 继电器9关闭
       方式1 继电器9打开
     */
    public boolean middleTransport(int action) {
        String cmd = "";
        switch (action) {
            case 0:
                cmd = "0106107A0000";
                break;
            case 1:
                cmd = "0106107A0001";
                break;
        }

        if (androidSerialClient != null && cmd.equals(androidSerialClient.sendWaitRec(cmd, timeout))) {
            return true;
        }
        return false;
    }

    /*
      后传动控制
      方式0 继电器10关闭
      方式1 继电器10打开
    */
    public boolean backTransport(int action) {
        String cmd = "";
        switch (action) {
            case 0:
                cmd = "0106107C0000";
                break;
            case 1:
                cmd = "0106107C0001";
                break;
        }

        if (androidSerialClient != null && cmd.equals(androidSerialClient.sendWaitRec(cmd, timeout))) {
            return true;
        }
        return false;
    }

    /*
      前、中、后反转
    */
    public boolean front_middle_backTransportReverse(int action) {
        String cmd = "";
        switch (action) {
            case 0:
                // Action 0 sends the same command as middleTransport(0).
                cmd = "0106107A0000";
                break;
            case 1:
                cmd = "0106107A0010";
                break;
        }

        if (androidSerialClient != null && cmd.equals(androidSerialClient.sendWaitRec(cmd, timeout))) {
            return true;
        }
        return false;
    }

    /*
      读取16个传感器状态
    */
    public String sensorState() {
        // Fixed read command; unlike the control methods, the reply is parsed rather than
        // compared.
        String cmd = "010204000010";
        String result = "";
        if (androidSerialClient != null) {
            result = androidSerialClient.sendWaitRec(cmd, timeout);
            // Only a reply of exactly 10 characters is used; its last 4 hex characters are turned
            // into bytes and then into a binary string by HexUtils, and any other length gives "".
            if (result.length() == 10) {
                return result = HexUtils.bytes2BinaryString(HexUtils.hexString2Bytes(result.substring(result.length() - 4, result.length())));
            }
        }
        return "";
    }
}

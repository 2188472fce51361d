// Stand-in for the handheld UHF SDK's Reader types: a read tag, the result codes and the frequency regions.
package com.uhf.api.cls;

public class Reader {

    public enum READER_ERR {
        MT_OK_ERR,
        /** The driver refused a value before sending it. */
        MT_PARAM_ERR,
        /** The module did not answer. */
        MT_IO_ERR
    }

    public enum Region_Conf {
        NONE(0), NORTH_AMERICA(1), CHINA(2), EUROPE(3), KOREA(4), JAPAN(5);

        public final int code;

        Region_Conf(int code) {
            this.code = code;
        }

        /** The region with this code, or null for an unknown one. */
        public static Region_Conf valueOf(int code) {
            for (Region_Conf region : values()) {
                if (region.code == code) {
                    return region;
                }
            }
            return null;
        }
    }

    /** One tag read: its EPC bytes, signal strength in dBm, and the TID read with it (fast id). */
    public static class TAGINFO {
        public byte[] EpcId;
        public int RSSI;
        public byte[] EmbededData;
        public int EmbededDatalen;
    }
}

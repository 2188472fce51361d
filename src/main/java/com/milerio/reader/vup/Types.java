/*
 * Integer device-type codes grouped by reader protocol family, plus the numeric protocol
 * identifiers in Protocols. Every group holds only compile-time int constants written in hex, so
 * comparisons are plain int equality; for example, 0x010006 equals 65542 and 0x011010 equals
 * 69648.
 */
package com.milerio.reader.vup;

public class Types {
    /**
     * No code repeats within a group or across groups, so one code belongs to exactly one family.
     * A newly added model has to keep that true for lookups by code to stay unambiguous.
     */
    public static class VUP {
        public final static int VD_61 = 0x000009;
        public final static int VD_Q68 = 0x00000b;
        public final static int VD_Q68U = 0x00000c;
        public final static int VF_747P_Ethernet_ = 0x000001;
        public final static int VF_747P_Super_Ethernet_Module_ = 0x000002;
        public final static int VF_747_Plus = 0x00000a;
        public final static int VF_787P = 0x020001;
        public final static int VI_IR108 = 0x020007;
        public final static int VI_IR18_30_40 = 0x000006;
        public final static int VI_IR60 = 0x020004;
        public final static int VI_IR600ECT = 0x020003;
        public final static int VI_IR600_Ethernet_ = 0x000004;
        public final static int VI_IR600_PROFINET_ = 0x000003;
        public final static int VI_IR61 = 0x020005;
        public final static int VI_IR610P = 0x000000;
        public final static int VI_IR610P_HF = 0x000005;
        public final static int VI_IR64 = 0x020006;
        public final static int VI_Q610 = 0x020002;
        public final static int VM_60H = 0x000007;
        public final static int S108 = 0x0000ff;
        public final static int S708 = 0x020000;

    }

    /**
     * These codes share the 0x010000 to 0x014001 span with R2000, P32 and the other module groups,
     * and they are kept distinct only value by value.
     */
    public static class P218 {
        public final static int R_Integrated_reader = 0x014000;
        public final static int S_Integrated_reader = 0x014001;
        public final static int VC_420R = 0x012000;
        public final static int VC_420T = 0x012001;
        public final static int VD_66S = 0x013004;
        public final static int VD_67S = 0x013000;
        public final static int VD_68R = 0x013002;
        public final static int VD_68S = 0x013001;
        public final static int VF_716 = 0x010002;
        public final static int VF_747 = 0x010000;
        public final static int VF_787 = 0x010001;
        public final static int VF_987_linux_ = 0x010007;
    }

    public static class R2000 {
        public final static int VD_69R = 0x013003;
        public final static int VF_916 = 0x010005;
        public final static int VF_946 = 0x010003;
        public final static int VF_989 = 0x010004;
        public final static int VM_5S = 0x011005;
        public final static int VM_61 = 0x011000;
        public final static int VM_616 = 0x011010;
        public final static int VM_61BT = 0x011008;
        public final static int VM_61T = 0x011002;
        public final static int VM_64 = 0x011001;
        public final static int VM_64BT = 0x011009;
        public final static int VM_64T = 0x011003;
        public final static int VM_68 = 0x011004;
    }

    /**
     * This group holds no device codes, although Protocols still defines ProtocolIB2K.
     */
    public static class IBAT2000 {
    }

    public static class P32 {
        public final static int VF_P32 = 0x010006;
    }

    public static class Silion {
        public final static int VM_X61 = 0x011011;
        public final static int VM_X616 = 0x011014;
        public final static int VM_X64 = 0x011012;
        public final static int VM_X68 = 0x011013;
    }

    public static class Qilian {
        public final static int VM_5GA = 0x011007;
        public final static int VM_M50 = 0x011006;
    }

    public static class Fm {
        public final static int VM_616FM = 0x011018;
        public final static int VM_61FM = 0x011015;
        public final static int VM_64FM = 0x011016;
        public final static int VM_68FM = 0x011017;
    }

    /**
     * The protocol ids run from 0 to 7 with no gaps. Their order does not follow the order in
     * which the groups above are declared: for example, P32 is 3 and IB2K is 4, even though the
     * IBAT2000 group comes first.
     */
    public static class Protocols {
        public final static int ProtocolVup = 0;
        public final static int ProtocolP218 = 1;
        public final static int ProtocolR2000 = 2;
        public final static int ProtocolP32 = 3;
        public final static int ProtocolIB2K = 4;
        public final static int ProtocolSilion = 5;
        public final static int ProtocolQilian = 6;
        public final static int ProtocolFm = 7;

    }
}

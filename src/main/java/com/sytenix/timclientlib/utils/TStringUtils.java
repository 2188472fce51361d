/*
 * Stateless static string helpers: value tests, trimming and padding, tokenizing, random and
 * hash-derived identifiers, and SHA-256 hex digests. The class also turns an object's fields into
 * maps by reflection and converts a decimal amount into Chinese capital-numeral money text. The
 * methods share no state. The internal links are getSHA256StrJava using byte2Hex for its output,
 * isNotNull delegating to isNotEmpty, and getObjectToMapObject calling TFileUtils with the
 * TIMBaseManager context to turn Uri fields into file strings.
 */
package com.sytenix.timclientlib.utils;

import android.net.Uri;

import com.sytenix.timclientlib.manager.TIMBaseManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TStringUtils {

    /**
     * 判断指定的字符串是否等于 &quot;true&quot;， &quot;1&quot;，&quot;t&quot;。
     *
     * @param str
     * @return boolean
     */
    public static boolean booleanValue(String str) {
        boolean bool = false;
        // str must be non-null; trimming and lowercasing first means " TRUE " and "T" both count
        // as true.
        str = str.trim().toLowerCase();
        if ("true".equals(str) || "1".equals(str) || "t".equals(str))
            bool = true;
        return bool;
    }

    /**
     * 将字节数组转换为16进制字符串
     *
     * @param b
     * @return
     */
    private static String byte2Hex(byte[] b) {
        //字符串缓冲，用以存放字节数组转换成的16进制字符串
        StringBuffer sb = new StringBuffer();     //获得字节数组的长度
        int length = b.length;
        for (int i = 0; i < length; i++) {
            //获得i位置的字节,转换成无符号的整型值
            int index = b[i] & 0xff;
            //将整型值转换成16进制
            String temp = Integer.toHexString(index);
            //当长度小于2的时候，应该前边应该补充一个0
            if (temp.length() == 1) {
                sb.append("0");
            }
            //将字符串加入到字符串缓冲中
            sb.append(temp);
        }
        //返回完整的字符串
        return sb.toString();
    }

    /**
     * 判断在数组list1中，是不是有任何一项跟数组list2相同。
     *
     * @param list1 数组1
     * @param list2 数组2
     * @return
     */
    public static boolean existSame(ArrayList<String> list1, ArrayList<String> list2) {
        // Nested scan, so the cost is the product of the two list sizes; it returns on the first
        // equal pair.
        for (String s1 : list1) {
            for (String s2 : list2) {
                if (s2.equals(s1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * explodeString StringTokenizer
     *
     * @param str       要分割的源字符串
     * @param delimiter 分隔符
     * @return
     */
    public static final String[] explodeString(String str, String delimiter) {
        // Null or empty input yields a one-element array holding "" rather than an empty array.
        if (str == null || str.equals("")) {
            return new String[]{""};
        }
        StringTokenizer st = new StringTokenizer(str, delimiter);
        String result[] = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            result[i] = st.nextToken();
            i++;
        }
        // When the input consists only of delimiters there are no tokens, so the whole input is
        // returned as the single element; for example, ",," split on "," gives {",,"}.
        if (i == 0) {
            result = new String[1];
            result[0] = str;
        }
        return result;
    }

    /**
     * 当value为null的时候，返回默认值。
     *
     * @param value        要处理的字符串
     * @param defaultValue 要替换的值
     * @return 处理之后的字符串
     */
    public static String filterNull(Object value, String defaultValue) {
        if (value != null) {
            // Non-null values are trimmed, so the result can be "" even when the default is
            // something else.
            return value.toString().trim();
        }
        return defaultValue;
    }

    /**
     * getFilenameExt
     *
     * @param filename
     * @return String
     */
    public static String getFilenameExt(String filename) {
        // Without a dot, lastIndexOf gives -1, so the whole filename is returned.
        return filename.substring(filename.lastIndexOf(".") + 1);
    }

    /**
     * getFilenameWithNoExt
     *
     * @param filename
     * @return String
     */
    public static String getFilenameWithNoExt(String filename) {
        // The filename must contain a dot; otherwise substring(0, -1) throws.
        return filename.substring(0, filename.lastIndexOf("."));
    }

    /**
     * getObjectToMap
     *
     * @param obj
     * @return Map
     */
    public static Map<String, String> getObjectToMap(Object obj) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        Class<?> cls = obj.getClass();
        // Only fields declared on the runtime class are read, static ones included; inherited
        // fields are left out.
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            // CREATOR and tags are never added to the map.
            if (fieldName.equals("CREATOR")) {
                continue;
            }
            if (fieldName.equals("tags")) {
                continue;
            }
            Object value;
            try {
                value = field.get(obj);
            } catch (Exception e) {
                // A single unreadable field makes the whole result null, not a partial map.
                return null;
            }
            if (value == null) {
                continue;
            }
            field.setAccessible(false);
            // Null-valued fields are skipped entirely, so callers cannot tell null from absent.
            map.put(fieldName, String.valueOf(value));
        }
        return map;
    }

    /**
     * This is the variant used by TOperatorLog for option logging. Unlike getObjectToMap, it keeps
     * a tags field, keeps raw value objects, and records null or unreadable fields as "" instead
     * of dropping them.
     */
    public static Map<String, Object> getObjectToMapObject(Object obj) {
        Map<String, Object> map = new LinkedHashMap<>();
        Class<?> cls = obj.getClass();
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            if (fieldName.equals("CREATOR")) {
                continue;
            }
            Object value = null;
            try {
                value = field.get(obj);
                // Uri values are converted to a file string through TFileUtils, which needs the
                // TIMBaseManager context to be available.
                if (value instanceof Uri) {
                    map.put(fieldName, TFileUtils.uriToFileString((Uri) value, TIMBaseManager.getInstance().getContext()));
                    continue;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (value == null) {
                value = "";
            }
            field.setAccessible(false);
            map.put(fieldName, value);
        }
        return map;
    }

    /**
     * inArray
     *
     * @param find
     * @param list
     * @return boolean
     */
    public static boolean inArray(String find, ArrayList<String> list) {
        for (String s : list) {
            if (s.equals(find)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断str是不是null、空字符串。
     *
     * @param str
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        // The literal text "null" also counts as empty, matching values that went through
        // String.valueOf(null).
        if (str == null || str.length() == 0 || str.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * 判断str是否不是null、空字符串。
     *
     * @param str
     * @return boolean
     */
    public static boolean isNotEmpty(String str) {
        if (str == null || str.length() <= 0 || str.equals("null")) {
            return false;
        }
        return true;
    }

    public static boolean isNotNull(String username) {
        return isNotEmpty(username);
    }

    /**
     * Matches only positive integers without leading zeros: "10" passes, while "0", "007" and "-1"
     * fail.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[1-9][0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * left
     *
     * @param value
     * @param len
     * @return String
     */
    public static String left(Object value, int len, String defaultValue) {
        String v = defaultValue;
        if (value != null) {
            String str = value.toString();
            // Returns the first len characters, or the whole string when it is shorter; for
            // example, left("abcdef", 2, "") gives "ab".
            if (str.length() >= len) {
                v = str.substring(0, len);
            } else {
                v = str;
            }
        }
        return v;
    }

    /**
     * 返回一个指定长度的随机字符串
     *
     * @param len
     * @return String
     */
    public static String randomStr(int len) {
        // A length below 1 yields null, not "".
        if (len < 1) {
            return null;
        }
        Random rd = new Random();
        char[] base = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        char[] seed = new char[len];

        for (int i = 0; i < len; i++) {
            // 62 is the size of base, so every index from 0 to 61 is reachable.
            seed[i] = base[rd.nextInt(62)];
        }
        return String.valueOf(seed);

    }

    /**
     * right
     *
     * @param value
     * @param len
     * @return String
     */
    public static String right(Object value, int len, String defaultValue) {
        String v = defaultValue;
        if (value != null) {
            String str = value.toString();
            int length = str.length();
            // Keeps the last len characters; right("abcdef", 2, "") gives "ef", and a shorter
            // string is returned whole.
            if (length >= len) {
                v = str.substring(length - len, length);
            } else {
                v = str;
            }
        }
        return v;
    }

    /**
     * @param delimiter    分隔符
     * @param value        要分割的字符串
     * @param returnDelims 是否把分隔符也作为结果返回
     * @return
     */
    public static String[] split(String delimiter, String value, boolean returnDelims) {
        StringTokenizer st = new StringTokenizer(value, delimiter, returnDelims);
        // Unlike explodeString, an empty or delimiter-only value gives a zero-length array here.
        String result[] = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            result[i] = st.nextToken();
            i++;
        }
        return result;

    }

    public static String stringToUUID(String value) {
        // Both halves come from the same int hash, so the result is deterministic: equal strings
        // always give the same 32 hex characters, and strings with equal hashCode collide.
        UUID uuid = new UUID(value.hashCode(), value.hashCode());
        return uuid.toString().replaceAll("-", "");
    }

    public static int toInt(Object value, int retVal) {
        try {
            // Any failure, including a null value or text that is not a number, returns retVal.
            return Integer.parseInt(value.toString());
        } catch (Exception e) {
            return retVal;
        }
    }

    public static String getSHA256StrJava(String str) {
        MessageDigest messageDigest;
        String encodeStr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            encodeStr = byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns "" if the digest or encoding is unavailable; otherwise it returns 64 lowercase
        // hex characters.
        return encodeStr;
    }

    /**
     * @param c
     * @return
     */
    public static String numToChinese(String c) {
        if (c == null) {
            return "输入字串不是数字串只能包括以下字符（??0??～??9??，??.??)，输入字串最大只能精确到仟亿，小数点只能两位！";
        } else {
            c = c.trim();
        }
        try {
            // Used only for validation. Characters Float accepts but Integer does not, such as a
            // minus sign, are still rejected later by the per-digit parse.
            Float.parseFloat(c); // just to excute and verify...
        } catch (Exception ex) {
            return "输入字串不是数字串只能包括以下字符（??0??～??9??，??.??)，输入字串最大只能精确到仟亿，小数点只能两位！";
        }
        String t;
        String num = "零壹贰叁肆伍陆柒捌玖";
        String kit = "分角整元拾佰仟万拾佰仟亿拾佰仟";
        int len;
        if (c.indexOf(".") == -1) {
            len = c.length();
        } else {
            len = c.indexOf(".");
        }
        // At most 12 integer digits, because the highest unit in kit, at index 14, is the twelfth
        // integer place.
        if (len > 12) {
            return "输入字串最大只能精确到仟亿，小数点只能两位！";
        }
        String result = "";
        String unit = "";
        String digit = "";
        String pre = "";
        // The loop stops two places after the decimal point, so any further decimals are ignored;
        // for "1.234" the 4 is never read.
        for (int i = 0; i <= len + 2 && c.length() != i; i++) {
            // At the decimal point, pre is reset so a zero after the point is not treated as
            // following a zero.
            if (i == len) { // 到达小数点时不输出，只重置前一位
                pre = "";
                continue;
            }
            t = String.valueOf(c.charAt(i));
            // -- （1）逐位转换的时“元”字后或者小点字后为“0”，此时“拾”、“百”、“仟”的后一位为“0”时也不显示，如果是“万”、“亿”或“元”，此时要显示其后面的“*”多个“0”的读法。
            // 也就是说，在这些地方如果万位或与万位之上位有一个不为0或者全都为零时“拾”、“百”、“仟”的后一位为“0”时也要显示。

            int iTemp;
            try {
                iTemp = Integer.parseInt(t);
            } catch (NumberFormatException ex) {
                return "输入字串不是数字串只能包括以下字符（??0??～??9??，??.??)，输入字串最大只能精确到仟亿，小数点只能两位！";
            }
            digit = num.substring(iTemp, iTemp + 1); // 取出应该的位权
            // The unit index is len - i + 2. Integer places map to index 3 (yuan) upward, the
            // first decimal to index 1 (jiao) and the second to index 0 (fen).
            unit = kit.substring((len - i + 2), (len - i + 2) + 1); // 取出应该的数权
            // 前一位为0判断...
            if (digit.equals("零")) { // 此位是0
                if (pre.equals("零")) { // 前一位也是0
                    if (unit.equals("万") || unit.equals("亿")
                            || unit.equals("元") || unit.equals("角") || unit.equals("分")) { // 为某些特殊位
                        // In a run of zeros that ends at a wan, yi, yuan, jiao or fen place, a
                        // trailing ling is removed before the unit is added.
                        if (result.endsWith("零")) { // 删去最后的零
                            result = result.substring(0, result.length() - 1);
                        }
                        // A zero in the jiao or fen place adds nothing to the result.
                        if (unit.equals("角") || unit.equals("分")) {
                            if (!unit.equals("角") && !unit.equals("分")) {
                                result = result.concat(digit).concat(unit);
                            }
                        } else {
                            digit = "";
                            result = result.concat(digit).concat(unit);
                        }
                    } // 终于到了 万、亿、元位
                } else { // 前一位非0
                    if (unit.equals("万") || unit.equals("亿") || unit.equals("元")) {
                        // The zero digit is kept only when the integer part has one digit: "0"
                        // gives ling plus yuan, while "10" gives only the yuan unit after shi.
                        if (len > 1) {
                            digit = "";
                        }
                        result = result.concat(digit).concat(unit);
                    } else { // 是千、百、十位零
                        if (unit.equals("角") || unit.equals("分")) {
                            if (!unit.equals("角") && !unit.equals("分")) {
                                result = result.concat(digit).concat(unit);
                            }
                        } else {
                            // A zero in a shi, bai or qian place after a non-zero digit writes
                            // ling without its unit. For "101", this produces yi bai, then ling,
                            // then yi yuan.
                            unit = "";
                            result = result.concat(digit).concat(unit);
                        }
                    }
                }
            } else { // 此位非0
                result = result.concat(digit).concat(unit);
            }
            pre = digit;
        }

        // -- （4）要转换的字符串是正整数的字符串时，如果是以“元”字结尾，转换后加“正”；如果是以“角”、“分”结尾时，转换后不加“正”；不含“.”的要在转换后加“正”；“.”的要去掉“.”，转换后加“正”。
        if (len == c.length() || len == c.length() - 1
                || result.indexOf("元") == result.length() - 1) {
            result = result.concat("整");
        }

        return result;
    }

}

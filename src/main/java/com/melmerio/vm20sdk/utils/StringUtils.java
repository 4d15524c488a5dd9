/*
 * Static string helpers: null-safe trimming and first-line extraction, uppercase hex dumps of
 * bytes, padding to a target length (optionally counting CJK ideographs as width 2), repeated
 * substring replacement and a digit-only check.
 */
package com.melmerio.vm20sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String getNull() {
        return null;
    }

    /**
     * 获取指定字符串中每行的第一行
     *
     * @param line 指定的字符串，可能包含其他信息
     * @return 字符串中包含的第一行的信息
     */
    public static String getFirstLine(String line) {
        // Because of index > 0, a string that starts with a newline is returned whole rather than
        // as an empty string.
        if (line == null || line.length() == 0) return "";
        int index = line.indexOf("\n");
        return index > 0 ? line.substring(0, index) : line;
    }

    /**
     * Null-safe String "trim" function, returning an empty string if the
     * parameter's value is null. Example usage:
     * <pre>
     *   if( trimToEmpty( parm ).length() &lt;= 0 ) return;
     *   if( trimToEmpty( parm ).equals("") ) return;
     * </pre>
     */
    public static String trimToEmpty(String string) {
        return (string == null || string.length() == 0)
                ? ""
                : string.trim();
    }

    public static String getFirstLine(String string, int length) {
        // Cuts at the first newline or at length, whichever comes first: "ab\ncd" with length 5
        // gives "ab", and a leading newline gives "".
        if (string == null || string.length() == 0 || length <= 0) return "";
        int index = string.indexOf("\n");
        index = index >= 0 ? index : string.length();
        return string.substring(0, length >= index ? index : length);
    }

    public static boolean containsSeparator(String path) {
        // either platform type will be ok
        return (path.indexOf('\\') >= 0 ||
                path.indexOf('/') >= 0);
    }

    public static String getCanonicalPath(String path) {
        // return always forward slashes
        return path.replace('\\', '/');
    }

    public static String hexDump(byte b) {
        byte lower;
        byte upper;
        char[] digits = {0, 0};
        // The mask gives the unsigned high nibble. For (byte)0xAB, upper is 10, and -85 - 160 =
        // -245 narrows to 11, so the result is "AB".
        upper = (byte) ((b & 0x00FF) >> 4);
        lower = (byte) (b - (upper << 4));
        digits[0] = Character.toUpperCase(Character.forDigit(upper, 16));
        digits[1] = Character.toUpperCase(Character.forDigit(lower, 16));
        return new String(digits);

    }

    public static String hexDump(byte[] array) {

        // Two uppercase characters per byte: {0x01, (byte)0xFF} gives "01FF".
        String strbuf = new String("");
        for (int i = 0; i < array.length; i++) {
            strbuf = strbuf + hexDump(array[i]);
        }

        return strbuf.toString();
    }

    public static String hexDump(byte[] array, int offset, int length) {
        // Clamps offset and length to the array; a negative length gives an empty string.
        if (offset < 0) offset = 0;
        if (length > array.length - offset) length = array.length - offset;
        String strbuf = new String("");
        for (int i = offset; i < offset + length; i++) {
            strbuf = strbuf + hexDump(array[i]);
        }

        return strbuf.toString();
    }

    /**
     * Removes leading and trailing whitespace from a String.
     *
     * @param str the source String, may be null
     * @return trimmed String, empty String if null String input
     */
    public static String trim(String str) {
        return str != null ? str.trim() : "";
    }

    /**
     * Removes leading and trailing occurrences of the given character from a String.
     *
     * @param str the source String, may be null
     * @return trimmed String, empty String if null String input
     */
    public static String trim(String str, char sx) {
        if (str == null)
            return "";
        int len = str.length();
        int st = 0;

        // Strips sx from both ends: "xxabxx" with 'x' gives "ab", and a string made only of sx
        // gives "".
        while ((st < len) && (str.charAt(st) == sx)) {
            st++;
        }
        while ((st < len) && (str.charAt(len - 1) == sx)) {
            len--;
        }
        return (st < len) ? str.substring(st, len) : "";

    }

    public static String trimLeft(String str, char sx) {
        if (str == null)
            return "";
        int len = str.length();
        int st = 0;

        // Strips only leading sx characters.
        while ((st < len) && (str.charAt(st) == sx)) {
            st++;
        }

        return (st < len) ? str.substring(st, len) : "";

    }

    public static String trimRight(String str, char sx) {
        if (str == null)
            return "";
        int len = str.length();
        int st = 0;

        // Strips only trailing sx characters.
        while ((st < len) && (str.charAt(len - 1) == sx)) {
            len--;
        }

        return (len > st) ? str.substring(st, len) : "";

    }

    /**
     * 用meg在左侧补齐到reflen长度
     *
     * @param s
     * @param meg
     * @param reflen
     * @return
     */
    public static String FillStr(String s, char meg, int reflen) {
        // Prepends meg until the string reaches reflen: "7", '0', 3 gives "007". Strings already
        // at least reflen long are returned unchanged.
        int len = s.length();
        String str = s;
        int i;

        if (reflen <= len) {
            return str;
        }
        len = reflen - len;
        for (i = 0; i < len; i++) {
            str = meg + str;
        }
        return str;

    }

    public static String FillStr(int ii_s, char meg, int reflen) {
        // Same as the String form, applied to the decimal text of ii_s: 42, '0', 5 gives "00042".
        String s = String.valueOf(ii_s);
        int len = s.length();
        String str = s;
        int i;

        if (reflen <= len) {
            return str;
        }
        len = reflen - len;
        for (i = 0; i < len; i++) {
            str = meg + str;
        }
        return str;

    }


    /**
     * 用meg补齐到reflen长度，left为0时补在左侧，否则补在右侧
     *
     * @param s
     * @param meg
     * @param reflen
     * @param left
     * @return
     */
    public static String FillStr(String s, char meg, int reflen, int left) {
        int len = s.length();
        String str = s;
        int i;

        if (reflen <= len) {
            return str;
        }
        len = reflen - len;
        for (i = 0; i < len; i++) {

            // Pads on the left when left is 0 and on the right for any other value: "ab", '*', 4,
            // 1 gives "ab**".
            if (left == 0)
                str = meg + str;
            else {
                str = str + meg;
            }

        }
        return str;

    }

    public static String FillStr(int ii_s, char meg, int reflen, int left) {
        // Converts the int to decimal text, then pads it as the String form does.
        String s = String.valueOf(ii_s);
        int len = s.length();
        String str = s;
        int i;

        if (reflen <= len) {
            return str;
        }
        len = reflen - len;
        for (i = 0; i < len; i++) {

            if (left == 0)
                str = meg + str;
            else {
                str = str + meg;
            }

        }
        return str;

    }

    /**
     * 用meg补齐到reflen长度，left为0时补在左侧，否则补在右侧；
     * code不为0时汉字按2个宽度计算
     *
     * @param s
     * @param meg
     * @param reflen
     * @param left
     * @param code
     * @return
     */
    public static String FillStr(String s, char meg, int reflen, int left, int code) {
        int len = s.length();
        String str = s;
        int i;

        // This early check uses the plain char count. Under width counting, a string wider than
        // reflen gives a negative pad count, so nothing is added.
        if (reflen <= len) {
            return str;
        }
        if (code != 0) {
            len = 0;
            for (i = 0; i < s.length(); i++) {
                // Characters in U+4E00 to U+9FA5 count as width 2: two such characters with reflen
                // 6 give width 4, so 2 pad characters are added.
                if (isChineseChar(String.valueOf(s.charAt(i))) == true) {
                    len += 2;
                } else {
                    len += 1;
                }
            }
            len = reflen - len;
        } else
            len = reflen - len;
        for (i = 0; i < len; i++) {

            if (left == 0)
                str = meg + str;
            else {
                str = str + meg;
            }

        }
        return str;

    }

    public static boolean isChineseChar(String p) {
        // The pattern is compiled on every call, and find is true if any character of p is in the
        // range.
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(p);
        return matcher.find();
    }


    /**
     * 将father中所有的son替换为refer
     *
     * @param father
     * @param son
     * @param refer
     * @return
     */

    public static String replace(String father, String son, String refer) {
        int len = son.length();
        int index;

        // An empty son would match at every position, so father is returned unchanged.
        if (len == 0) return father;
        // When refer contains son, the loop below would keep finding son in its own output, so
        // String.replace does a single pass instead.
        if (refer.indexOf(son) >= 0) return father.replace(son, refer);
        // Replaces the first match repeatedly, so matches formed by a replacement are also
        // replaced: "aabb", "ab", "" gives "", where String.replace gives "ab".
        while (father.indexOf(son) >= 0) {
            index = father.indexOf(son + "");
            if (index == 0) {
                father = refer + father.substring(index + len);
            } else {

                father = father.substring(0, index) + refer + father.substring((index + len));
            }
        }
        return father;
    }

    // 全部为数字时返回0，否则（包括空串）返回1
    public static int isNum(String str) {
        char[] ch;
        int i=0;
        int flag=1;
        if(str.equals("")){
            return flag;
        }
        ch=new char[str.length()];
        // Only ASCII '0' to '9' count as digits; the first other character sets the flag to 1 and
        // ends the scan. A null str throws at equals.
        for(i=0;i<str.length();i++){
            ch[i] = str.charAt(i);
            if(ch[i] < '0' || ch[i]>'9'){
                flag=1;
                break;
            }
            flag=0;
        }
        return flag;
    }

}

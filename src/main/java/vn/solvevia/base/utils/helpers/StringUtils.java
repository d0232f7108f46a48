/*
 * Converts between lists and delimited strings, splits a URL query into a multi-valued map, and
 * turns Vietnamese accented letters into plain Latin ones. The list helpers come in pairs that
 * reverse each other: integers are joined with a comma, strings with a run of seven underscores.
 * The accent conversion relies on charact, one string built once in the static block from the
 * letter groups, whose positions GetAlterChar maps back to a base letter.
 */
package vn.solvevia.base.utils.helpers;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringUtils {
    /**
     * Seven underscores; a list item that itself contains this run would be split apart when read
     * back.
     */
    private static final String STRING_SEPARATOR = "_______";

    // group character
    private static char[] charA = {'à', 'á', 'ạ', 'ả', 'ã', 'â', 'ầ', 'ấ', 'ậ', 'ẩ', 'ẫ',
            'ă', 'ằ', 'ắ', 'ặ', 'ẳ', 'ẵ'};
    private static char[] charE = {'ê', 'ề', 'ế', 'ệ', 'ể', 'ễ',
            'è', 'é', 'ẹ', 'ẻ', 'ẽ'};
    private static char[] charI = {'ì', 'í', 'ị', 'ỉ', 'ĩ'};
    private static char[] charO = {'ò', 'ó', 'ọ', 'ỏ', 'õ', 'ô', 'ồ', 'ố', 'ộ', 'ổ', 'ỗ',
            'ơ', 'ờ', 'ớ', 'ợ', 'ở', 'ỡ'};
    private static char[] charU = {'ù', 'ú', 'ụ', 'ủ', 'ũ', 'ư', 'ừ', 'ứ', 'ự', 'ử', 'ữ'};
    private static char[] charY = {'ỳ', 'ý', 'ỵ', 'ỷ', 'ỹ'};
    private static char[] charD = {'đ', ' '};
    /**
     * The groups are concatenated in the order a, e, i, o, u, y, d: 17 + 11 + 5 + 17 + 11 + 5 + 2
     * = 68 characters, so positions run from 0 to 67. GetAlterChar's ranges depend on this order
     * and these sizes.
     */
    private static String charact;

    static {
        charact = String.valueOf(charA, 0, charA.length) + String.valueOf(charE, 0, charE.length)
                + String.valueOf(charI, 0, charI.length) + String.valueOf(charO, 0, charO.length)
                + String.valueOf(charU, 0, charU.length) + String.valueOf(charY, 0, charY.length) + String.valueOf(charD, 0, charD.length);
    }

    private char[][] CH = {charA, charE, charI, charO, charU, charY, charD};

    //Convert array
    public static String convertIntegerArrayListToString(ArrayList<Integer> arrayListIds) {
        // Joins with a comma and adds no trailing separator, so [1, 2, 3] becomes "1,2,3". An
        // empty list gives "", and a null list throws inside the try, which also returns "".
        String arrayListStr = "";
        try {
            for (int i = 0; i < arrayListIds.size(); i++) {
                if (i == arrayListIds.size() - 1)
                    arrayListStr += String.valueOf(arrayListIds.get(i));
                else
                    arrayListStr += String.valueOf(arrayListIds.get(i)) + SEPARATOR;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return arrayListStr;
    }

    public static String convertStringArrayListToString(List<String> arrayListIds) {
        String arrayListStr = "";
        try {
            for (int i = 0; i < arrayListIds.size(); i++) {
                if (i == arrayListIds.size() - 1)
                    arrayListStr += arrayListIds.get(i);
                else
                    arrayListStr += arrayListIds.get(i) + STRING_SEPARATOR;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return arrayListStr;
    }

    public static ArrayList<String> stringToStringArrayList(String stringArrayList) {
        ArrayList<String> resultArrList = new ArrayList<>();
        try {
            // String.split drops trailing empty strings, and an empty input gives a list holding
            // one empty string.
            String[] strArr = stringArrayList.split(STRING_SEPARATOR);
            for (int i = 0; i < strArr.length; i++) {
                resultArrList.add(strArr[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultArrList;
    }

    public static ArrayList<Integer> stringToIntegerArrayList(String stringArrayList) {
        ArrayList<Integer> resultArrList = new ArrayList<>();
        try {
            // Each comma-separated piece is parsed in turn. The first piece that is not an integer
            // ends parsing, and the catch returns only the values read before it, so "1,x,3" gives
            // [1] and "" gives an empty list.
            String[] strArr = stringArrayList.split(SEPARATOR);
            for (int i = 0; i < strArr.length; i++) {
                resultArrList.add(Integer.valueOf(strArr[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultArrList;
    }

    private static final String SEPARATOR = ",";

    public static Map<String, List<String>> getQueryParams(String url) {
        try {
            Map<String, List<String>> params = new HashMap<>();
            // Only the text between the first and second question mark is read; with no question
            // mark the map is empty.
            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {
                String query = urlParts[1];
                for (String param : query.split("&")) {
                    // A key without "=" maps to an empty string, and only the text before a second
                    // "=" is kept as the value. Repeated keys collect their values in order, so
                    // "p?x=1&x=2&y" gives {x=[1, 2], y=[""]}.
                    String[] pair = param.split("=");
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }

                    List<String> values = params.get(key);
                    if (values == null) {
                        values = new ArrayList<>();
                        params.put(key, values);
                    }
                    values.add(value);
                }
            }

            return params;
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this exception cannot occur and is
            // rethrown as an error rather than declared.
            throw new AssertionError(ex);
        }
    }

    /**
     * unicode to latin
     *
     * @param str
     * @return
     */
    public static String convertStringFromUnicodeToLatin(String str) {
        // Empty or null input returns null. Each character outside a to z is swapped through
        // GetAlterChar, and replace changes every copy of that character at once. Each substitute
        // is a plain letter or the same character, so the length stays the same and i keeps
        // pointing at the same position. Example: "Đà Nẵng" lower-cases to "đà nẵng" and becomes
        // "da nang".
        if (TextUtils.isEmpty(str))
            return null;
        // convert string to lowcase character
        str = str.toLowerCase();
        for (int i = 0; i < str.length(); i++) {
            char mc = str.charAt(i);
            if (!(mc >= 'a' && mc <= 'z') // not accept characters a->z
                    )
                str = str
                        .replace(str.charAt(i), GetAlterChar(str.charAt(i)));
        }
        return str;
    }

    private static char GetAlterChar(char c) {
        if (c == ' ')
            return ' ';
        // Linear search of charact. A character not found ends with index 68, past every range
        // below, and is returned unchanged. For example, 'ẵ' sits at 16, the last a, so it maps to
        // 'a', and 'đ' sits at 66, so it maps to 'd'.
        int index = 0;
        while (index < charact.length() && charact.charAt(index) != c) {
            index++;
        }
        if (index >= 0 && index <= 67) {
            if (index == 66)
                return 'd';
            if (index >= 0 && index <= 16)
                return 'a';
            else if (index >= 17 && index <= 27)
                return 'e';
            else if (index >= 28 && index <= 32)
                return 'i';
            else if (index >= 33 && index <= 49)
                return 'o';
            else if (index >= 50 && index <= 60)
                return 'u';
            else if (index >= 61 && index <= 65)
                return 'y';
        }
        return c;
    }
}

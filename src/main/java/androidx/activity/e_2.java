/*
 * Stateless static helpers that turn small 1-based integer codes into fixed strings, turn one of
 * those strings back into its code, join strings and builders, do integer arithmetic and make
 * read-only copies of maps. Most code mappings end in `throw null` for unknown codes, which raises
 * NullPointerException, while p, q, r and s return the literal text "null" instead.
 */
package androidx.activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class e_2 {
    /**
     * Codes 2, 3 and 4 give distinct suffixes; codes 1, 5 and 6 all give the empty string, and any
     * code outside 1..6 throws NullPointerException.
     */
    public static String a(int type) {
        switch (type) {
            case 1:
                return "";
            case 2:
                return "_astui";
            case 3:
                return "_astfd";
            case 4:
                return "_asti";
            case 5:
                return "";
            case 6:
                return "";
            default:
                throw null;
        }
    }

    /**
     * Returns its argument unchanged for 1 and 2 and throws NullPointerException for every other
     * value.
     */
    public static int b(int type) {
        if (type != 1) {
            if (type == 2) {
                return 2;
            }
            throw null;
        }
        return 1;
    }

    /**
     * Multiplies before dividing, so precision is kept until the single truncating division: c(7,
     * 3, 2, 1) gives 21 / 2 + 1 = 10 + 1 = 11. A zero divisor throws ArithmeticException, and a
     * large product can overflow int before the division.
     */
    public static int c(int value, int multiplier, int divisor, int offset) {
        return (value * multiplier) / divisor + offset;
    }

    /**
     * For example, d("id=", 42) gives "id=42".
     */
    public static String d(String prefix, long number) {
        return new StringBuilder(prefix).append(number).toString();
    }

    public static String e(String first, String second) {
        return first + second;
    }

    /**
     * Appends to the caller's builder, so the builder keeps the new text after the call, and the
     * returned string holds everything the builder contained.
     */
    public static String f(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String g(StringBuilder builder, ArrayList list, char suffix) {
        builder.append(list);
        builder.append(suffix);
        return builder.toString();
    }

    public static String h(StringBuilder builder, boolean flag, char suffix) {
        builder.append(flag);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Returns the builder rather than a String so that callers can keep appending before
     * converting.
     */
    public static StringBuilder i(String prefix, int number, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    /**
     * Copies the map before wrapping it, so later changes to the argument do not show through; the
     * result throws UnsupportedOperationException when modified.
     */
    public static Map k(HashMap map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }

    public static void m(Object target, int first, int second, int third) {
        throw null;
    }

    /**
     * Maps 1 to POST, 2 to GET, 3 to DELETE and 4 to PUT; any other code throws
     * NullPointerException.
     */
    public static String n(int method) {
        if (method != 1) {
            if (method == 2) {
                return "GET";
            }
            if (method == 3) {
                return "DELETE";
            }
            if (method == 4) {
                return "PUT";
            }
            throw null;
        }
        return "POST";
    }

    /**
     * The inverse of t: for example, o(2) gives "BOTTOM_LEFT" and t("BOTTOM_LEFT") gives 2.
     */
    public static String o(int position) {
        if (position != 1) {
            if (position == 2) {
                return "BOTTOM_LEFT";
            }
            if (position == 3) {
                return "TOP_LEFT";
            }
            if (position == 4) {
                return "TOP_RIGHT";
            }
            throw null;
        }
        return "BOTTOM_CENTER";
    }

    /**
     * Unlike n and o, an unknown code here gives the text "null" rather than throwing.
     */
    public static String p(int state) {
        return state != 1 ? state != 2 ? state != 3 ? "null" : "REMOVING" : "ADDING" : "NONE";
    }

    public static String q(int status) {
        if (status != 1) {
            return status != 2 ? status != 3 ? status != 4 ? status != 5 ? "null" : "REGISTER_ERROR" : "REGISTERED" : "UNREGISTERED" : "NOT_GENERATED";
        }
        return "ATTEMPT_MIGRATION";
    }

    public static String r(int error) {
        // Code 1 maps to the empty string and code 2 to BAD_CONFIG.
        return error != 1 ? error != 2 ? "null" : "BAD_CONFIG" : "";
    }

    public static String s(int policy) {
        return policy != 1 ? policy != 2 ? "null" : "LINEAR" : "EXPONENTIAL";
    }

    /**
     * Matching is exact and case-sensitive: a null name throws NullPointerException, and any other
     * unmatched name throws IllegalArgumentException with the name appended to the message.
     */
    public static int t(String name) {
        if (name != null) {
            if (name.equals("BOTTOM_CENTER")) {
                return 1;
            }
            if (name.equals("BOTTOM_LEFT")) {
                return 2;
            }
            if (name.equals("TOP_LEFT")) {
                return 3;
            }
            if (name.equals("TOP_RIGHT")) {
                return 4;
            }
            throw new IllegalArgumentException("No enum constant com.dorredor.showcaseview.ShowForCase.".concat(name));
        }
        throw new NullPointerException("Name is null");
    }
}

// Stand-in for TimeSelector's TextUtil (org.feezu.liuli.timeselector.Utils, library not served).
package org.feezu.liuli.timeselector.Utils;

public class TextUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

/*
 * Emptiness checks for any Collection, where a null collection counts as empty.
 */
package app.util;

import java.util.Collection;

public class ListUtil {

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isNullOrEmpty(list);
    }
}

/*
 * Null-safe emptiness check for a raw List: null or empty gives false.
 */
package com.rentavan.dropin.util;

import java.util.List;

public class CollectionUtil {

    public static boolean isNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }

}

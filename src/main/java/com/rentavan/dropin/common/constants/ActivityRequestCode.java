/*
 * Holds the request code used to match a file-selection result.
 */
package com.rentavan.dropin.common.constants;

public class ActivityRequestCode {
    public static int FILE_SELECTED = 15;
}

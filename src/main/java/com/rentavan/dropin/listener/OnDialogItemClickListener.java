/*
 * Reports which item of a dialog was clicked, by its index.
 */
package com.rentavan.dropin.listener;

public interface OnDialogItemClickListener {

    void onItemClick(int index);
}

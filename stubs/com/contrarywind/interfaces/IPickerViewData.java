package com.contrarywind.interfaces;

/** Stand-in for Android-PickerView's (wheelview's) IPickerViewData: an option that gives its own label. */
public interface IPickerViewData {
    String getPickerViewText();
}

package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView: show() picks from one, two or three linked
 * lists (the last setPicker call counts) with one platform list dialog per level, the next level
 * being the sublist of the item just picked, and hands the indexes to the OnOptionsSelectListener
 * (0 for a level with nothing to pick). Items are labelled by IPickerViewData.getPickerViewText(),
 * else by toString().
 */
public class OptionsPickerView {
    private final PickerOptions options;
    private List<?> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        ask(options1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, final int o1) {
                List<?> level2 = sub(options2, o1);
                if (level2 == null) {
                    select(o1, 0, 0);
                    return;
                }
                ask(level2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, final int o2) {
                        List<?> level3 = sub(sub(options3, o1), o2);
                        if (level3 == null) {
                            select(o1, o2, 0);
                            return;
                        }
                        ask(level3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int o3) {
                                select(o1, o2, o3);
                            }
                        });
                    }
                });
            }
        });
    }

    /** The non-empty sublist at index i, or null. */
    private static List<?> sub(List<?> lists, int i) {
        return lists != null && i < lists.size() && !((List<?>) lists.get(i)).isEmpty() ? (List<?>) lists.get(i) : null;
    }

    private void ask(List<?> items, DialogInterface.OnClickListener onPick) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            Object item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        AlertDialog dialog = new AlertDialog.Builder(options.context).setItems(labels, onPick)
                .setNegativeButton("取消", null).show();
        if (options.textColorCancel != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.textColorCancel);
        }
    }

    private void select(int o1, int o2, int o3) {
        options.optionsSelectListener.onOptionsSelect(o1, o2, o3, null);
    }
}

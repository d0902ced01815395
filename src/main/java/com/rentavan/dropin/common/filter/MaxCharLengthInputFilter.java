package com.rentavan.dropin.common.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that caps text by a weighted length: chars below 0x0080 count 1, all others count
 * 2, against mMaxLength.
 */
public class MaxCharLengthInputFilter implements InputFilter {

    private int mMaxLength;
    //汉字他时长度占两个字节，需要计数2
    public MaxCharLengthInputFilter(int max) {
        mMaxLength = max;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,int dstart, int dend) {
        // 获取当前的总字节数
        int max = mMaxLength;
        int count = 0;//正在输入的字符+粘贴的内容长度

        int a = 0;
        for(; count<=max && a <dest.length() ; a++){
            char b = dest.charAt(a);
            if(b < 0x0080){
                count =count+1;
            }else{
                count =count+2;
            }
        }
        // The dest loop stops one char past the limit, so a-1 drops that char.
        if(count>max){
            return dest.subSequence(0,a-1);
        }

        int i = 0;
        // Example: max 5, dest "ab" counts 2; source "你好" reaches 4 then 6, stops with i=2, and
        // "你" is returned.
        for(; count<=max && i <source.length() ; i++){//输入
            char c = source.charAt(i);
            if(c < 0x0080){
                count =count+1;
            }else{
                count =count+2;
            }
        }
        if(count>max){
            return source.subSequence(0,i-1);
        }else {
            return source.subSequence(0,i);
        }
    }
}

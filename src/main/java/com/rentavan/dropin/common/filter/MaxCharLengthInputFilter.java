/*
 * Caps input at a weighted length: characters below 0x0080 count as one and all others count as
 * two. The text that will remain is totalled first, then as much of the new input as fits is
 * accepted, trimming the insertion rather than rejecting it.
 */
package com.rentavan.dropin.common.filter;

import android.text.InputFilter;
import android.text.Spanned;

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
        // The text in dstart..dend is being replaced, so it is not counted. The loop also stops as
        // soon as the limit is passed.
        for(; count<=max && a <dest.length() ; a++){
            if(a >= dstart && a < dend) continue;
            char b = dest.charAt(a);
            if(b < 0x0080){
                count =count+1;
            }else{
                count =count+2;
            }
        }
        // The kept text already exceeds the limit, so nothing more is accepted.
        if(count>max){
            return "";
        }

        int i = start;
        for(; count<=max && i <end ; i++){//输入
            char c = source.charAt(i);
            if(c < 0x0080){
                count =count+1;
            }else{
                count =count+2;
            }
        }
        // The loop leaves i one past the character that broke the limit, so i-1 drops it. For
        // example, with max 4, 3 kept and "ab" typed, only "a" is kept.
        if(count>max){
            return source.subSequence(start,i-1);
        }else {
            return source.subSequence(start,i);
        }
    }
}

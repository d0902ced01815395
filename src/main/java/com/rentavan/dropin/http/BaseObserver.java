/*
 * Base RxJava observer for network calls: each emitted item is handed to the subclass's
 * onHandleSuccess, while an error shows a fixed network-failure toast unless showError was false,
 * then prints its stack trace.
 */
package com.rentavan.dropin.http;

import android.content.Context;

import com.rentavan.dropin.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    private Context mContext;

    private Boolean showError = true;

    /**
     * The one- and two-argument constructors pass showError as true, so errors toast by default.
     */
    public BaseObserver(Context context) {
        this(context,"正在加载...",true);
    }

    public BaseObserver(Context context, String msg) {
        this(context,msg,true);
    }

    public BaseObserver( Context context,String msg,Boolean showError) {
        this.mContext = context;
        this.showError = showError;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onHandleSuccess(t);
    }



    @Override
    public void onError(Throwable e) {

            if(showError){
                ToastUtil.showToast(mContext,"网络异常，请稍后再试");
            }
           e.printStackTrace();

    }

    @Override
    public void onComplete() {

    }

    public abstract void onHandleSuccess(T t);
}

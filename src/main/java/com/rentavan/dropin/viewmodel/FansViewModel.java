/*
 * Fetches paged follow-relation lists and runs follow actions, publishing each outcome as a Status
 * on one of three LiveData fields. Each public method builds its request arguments and asks
 * FansRepository for an RxJava Observable. It runs that Observable on the io scheduler and handles
 * the callbacks on the Android main thread, where a success or error consumer posts to the
 * matching LiveData. The methods return nothing, so screens learn every outcome, network failures
 * included, only by observing the getters. The requests are independent of one another, and each
 * completed request replaces the last value held by its LiveData.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RowsResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.user.FansBean;
import com.rentavan.dropin.model.user.FansRepository;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class FansViewModel extends AndroidViewModel {

    /**
     * Created once in the constructor and shared by all three request methods.
     */
    private FansRepository fansRepository;
    /**
     * Gets Status.ok with the whole page when rows are non-empty, Status.empty for an empty page,
     * or Status.error on a thrown error. All four list types share this field, so the last load to
     * complete wins, whatever its type.
     */
    private MutableLiveData<Status<RowsResponse<FansBean>>> fansDataLiveData;
    /**
     * Result of attention(): ok(true) on success, otherwise error with the server's msg or the
     * fixed network text.
     */
    private MutableLiveData<Status<Boolean>> attentionLiveData;
    /**
     * Result of loadAttentionData(). A non-success answer arrives as an error carrying the
     * server's msg, never as ok(false).
     */
    private MutableLiveData<Status<Boolean>> isAttentionLiveData;
    public FansViewModel(@NonNull Application application) {
        super(application);
        fansRepository = new FansRepository();
        fansDataLiveData = new MutableLiveData<>();
        attentionLiveData = new MutableLiveData<>();
        isAttentionLiveData = new MutableLiveData<>();
    }

    /**
     * Returns the field itself rather than a copy, so an observer registered once sees every later
     * post.
     */
    public MutableLiveData<Status<RowsResponse<FansBean>>> getFansDataLiveData() {
        return fansDataLiveData;
    }

    public MutableLiveData<Status<Boolean>> getAttentionLiveData() {
        return attentionLiveData;
    }

    public MutableLiveData<Status<Boolean>> getIsAttentionLiveData() {
        return isAttentionLiveData;
    }

    /**
     * type: 0 = my idols, 1 = my fans, 2 = other member's idols, anything else = other member's fans
     */
    public void loadFansData(int memberid,int pageNum,int pageSize,int type){
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        // Types 0 and 1 key the request by memberId. Every other type uses otherMemberId and also
        // sets orderByColumn=id. For example, type 2 with memberid 7, pageNum 1 and pageSize 20
        // sends pageSize=20, pageNum=1, otherMemberId=7, orderByColumn=id, isAsc=desc.
        if (type==0||type==1){
            map.put("memberId", memberid);
            map.put("isAsc", "desc");
        }else{
            map.put("otherMemberId", memberid);
            map.put("orderByColumn", "id");
            map.put("isAsc", "desc");
        }
        Observable<RowsResponse<FansBean>> observer;
        // Any type other than 0, 1 or 2, negative values included, falls to the default branch and
        // loads the other member's fans list with the otherMemberId keys set above.
        switch (type){
            case 0:
                observer = fansRepository.getMyIdolList(map);
                break;
            case 1:
                observer = fansRepository.getMyFansList(map);
                break;
            case 2:
                observer = fansRepository.getOtherIdolList(map);
                break;
            default:
                observer = fansRepository.getOtherFansList(map);
                break;
        }
        observer.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RowsResponse<FansBean>>() {
                    @Override
                    public void accept(RowsResponse<FansBean> bean) throws Exception {
                        // A page with no rows is posted as empty instead of ok, which lets a
                        // paging screen tell that it has reached the end.
                        if (CollectionUtil.isNotEmpty(bean.rows)){
                            fansDataLiveData.postValue(Status.ok(bean));
                        }else{
                            fansDataLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Any thrown error, network or parsing, becomes one fixed Chinese message.
                        // The Throwable itself is not passed on.
                        fansDataLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Sends a follow request for userId. Only the response's success flag is examined; its data
     * string is ignored.
     */
    public void attention(int userId){
        fansRepository.attention(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> bean) throws Exception {
                        if (bean.isSuccess()){
                            attentionLiveData.postValue(Status.ok(true));
                        }else{
                            attentionLiveData.postValue(Status.error(bean.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        attentionLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });

    }

    /**
     * Asks the repository about the follow state for userId and maps the response the same way
     * attention() does, but posts to its own LiveData.
     */
    public void loadAttentionData(int userId){
        fansRepository.isAttention(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> bean) throws Exception {
                        if (bean.isSuccess()){
                            isAttentionLiveData.postValue(Status.ok(true));
                        }else{
                            isAttentionLiveData.postValue(Status.error(bean.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        isAttentionLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }
}

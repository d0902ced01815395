/*
 * Loads two paged lists, messages and praise, and exposes each as a Status through its own
 * LiveData. Both methods turn the page number and page size into a query map and ask
 * MessageRepository for the data. They run the request on the io scheduler and post ok, empty or
 * error on the main thread. The two lists keep separate fields, so they can load at the same time
 * without overwriting each other.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.messagecenter.MessageData;
import com.rentavan.dropin.model.messagecenter.MessageRepository;
import com.rentavan.dropin.model.messagecenter.PraiseData;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageViewModel extends AndroidViewModel {

    private MessageRepository messageRepository;
    /**
     * Gets ok with the page object when it has records, empty for a successful page without
     * records, and error otherwise.
     */
    private MutableLiveData<Status<RecordsPageData<MessageData>>> messageListLiveData;
    /**
     * Same rules as the message list, but filled only by getPraiseData().
     */
    private MutableLiveData<Status<RecordsPageData<PraiseData>>> praiseListLiveData;

    public MessageViewModel(@NonNull Application application) {
        super(application);
        messageRepository = new MessageRepository();
        messageListLiveData = new MutableLiveData<>();
        praiseListLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<RecordsPageData<MessageData>>> getMessageListLiveData() {
        return messageListLiveData;
    }

    public MutableLiveData<Status<RecordsPageData<PraiseData>>> getPraiseListLiveData() {
        return praiseListLiveData;
    }

    /**
     * page is sent as pageNum together with pageSize. For example, page 2 with pageSize 10 sends
     * pageNum=2 and pageSize=10.
     */
    public void getMessageData(int page,int pageSize){
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNum", page);
        messageRepository.getMessageData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<RecordsPageData<MessageData>>>() {
                    @Override
                    public void accept(DataResponse<RecordsPageData<MessageData>> bean) throws Exception {
                        // There are three outcomes. Records present gives ok, so the whole page
                        // object with its paging fields reaches the screen. Success with no
                        // records gives empty. A non-success response gives an error with the
                        // server's msg.
                        if (bean.isSuccess()){
                            if (CollectionUtil.isNotEmpty(bean.data.records)){
                                messageListLiveData.postValue(Status.ok(bean.data));
                            }else{
                                messageListLiveData.postValue(Status.empty());
                            }
                        }else{
                            messageListLiveData.postValue(Status.error(bean.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Thrown errors, network or parsing, post only the fixed Chinese text.
                        messageListLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Same flow as getMessageData(), but against the praise list and its own LiveData.
     */
    public void getPraiseData(int page,int pageSize){
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNum", page);
        messageRepository.getPraiseData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<RecordsPageData<PraiseData>>>() {
                    @Override
                    public void accept(DataResponse<RecordsPageData<PraiseData>> bean) throws Exception {
                        if (bean.isSuccess()){
                            // An empty records list is posted as empty, which a paging screen can
                            // treat as the end of the list.
                            if (CollectionUtil.isNotEmpty(bean.data.records)){
                                praiseListLiveData.postValue(Status.ok(bean.data));
                            }else{
                                praiseListLiveData.postValue(Status.empty());
                            }
                        }else{
                            praiseListLiveData.postValue(Status.error(bean.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // As in the message list, the Throwable is dropped and only the fixed text
                        // is posted.
                        praiseListLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

}

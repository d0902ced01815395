/*
 * Turns post, comment and message actions into LiveData of Status results for the UI. Each public
 * action method builds its request (a query map or a JSON RequestBody), calls PostRepository, and
 * subscribes with work on the io scheduler and results on the main thread. Each response or thrown
 * error becomes a Status posted into the LiveData kept for that action: ok with the payload, empty
 * when a list payload has no items, or error with the server message or a fixed network text. The
 * only shared channel is postListLiveData, which both list loaders write to, so a screen observing
 * it sees whichever request answered last. Because LiveData keeps its last value, an observer
 * attached after the call still receives the result.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.common.helper.ConverterHelper;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.post.ArticleBean;
import com.rentavan.dropin.model.post.PostBean;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.model.post.PostRepository;
import com.rentavan.dropin.model.post.PostResponse;
import com.rentavan.dropin.model.post.comment.CommentData;
import com.rentavan.dropin.model.post.comment.CommentListResponseData;
import com.rentavan.dropin.model.post.comment.PostCommentListResponseData;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.JsonUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostViewModel extends AndroidViewModel {

    /**
     * Created once per view model in the constructor; every action method goes through it.
     */
    private PostRepository postRepository;
    /**
     * Written by loadPostListByUid and both loadPostList overloads; its errors carry no message,
     * unlike the other channels.
     */
    private MutableLiveData<Status<PostListResponseData>> postListLiveData;
    /**
     * Receives ok only when the server reports success and sends a body, otherwise error with the
     * server's msg.
     */
    private MutableLiveData<Status<ArticleBean>> postDetailLiveData;
    private MutableLiveData<Status<String>> collectPostLiveData;
    private MutableLiveData<Status<String>> praisePostLiveData;
    /**
     * The three praise channels are fed by the same praise endpoint and differ only in the type
     * value sent.
     */
    private MutableLiveData<Status<String>> praiseCommentLiveData;
    private MutableLiveData<Status<String>> praiseFeedbackLiveData;
    private MutableLiveData<Status<String>> deletePostLiveData;
    private MutableLiveData<Status<String>> deleteCommentLiveData;
    /**
     * Filled by getCommentList, which separates a failed call (error) from a successful call with
     * no comments (empty).
     */
    private MutableLiveData<Status<PostCommentListResponseData>> commentLiveData;
    private MutableLiveData<Status<CommentData>> addCommentLiveData;
    /**
     * Filled by getMessageCommentList, which does not read the success flag, so a failed response
     * without data arrives as empty.
     */
    private MutableLiveData<Status<CommentListResponseData>> messageCommentLiveData;
    private MutableLiveData<Status<String>> recommendArticleLiveData;


    /**
     * All LiveData are created here, so every getter returns a non-null instance from the start.
     */
    public PostViewModel(@NonNull Application application) {
        super(application);
        postRepository = new PostRepository();
        postListLiveData = new MutableLiveData<>();
        postDetailLiveData = new MutableLiveData<>();
        collectPostLiveData = new MutableLiveData<>();
        praisePostLiveData = new MutableLiveData<>();
        praiseCommentLiveData = new MutableLiveData<>();
        praiseFeedbackLiveData = new MutableLiveData<>();
        deletePostLiveData = new MutableLiveData<>();
        deleteCommentLiveData = new MutableLiveData<>();
        commentLiveData = new MutableLiveData<>();
        addCommentLiveData = new MutableLiveData<>();
        messageCommentLiveData = new MutableLiveData<>();
        recommendArticleLiveData = new MutableLiveData<>();
    }

    /**
     * Returned as MutableLiveData, so a screen can also overwrite the value, for example to clear
     * a shown result.
     */
    public MutableLiveData<Status<PostListResponseData>> getPostListLiveData() {
        return postListLiveData;
    }

    public MutableLiveData<Status<ArticleBean>> getPostDetailLiveData() {
        return postDetailLiveData;
    }

    public MutableLiveData<Status<String>> getCollectPostLiveData() {
        return collectPostLiveData;
    }

    public MutableLiveData<Status<String>> getPraisePostLiveData() {
        return praisePostLiveData;
    }

    public MutableLiveData<Status<String>> getPraiseCommentLiveData() {
        return praiseCommentLiveData;
    }

    public MutableLiveData<Status<String>> getPraiseFeedbackLiveData() {
        return praiseFeedbackLiveData;
    }

    public MutableLiveData<Status<String>> getDeletePostLiveData() {
        return deletePostLiveData;
    }

    public MutableLiveData<Status<String>> getDeleteCommentLiveData() {
        return deleteCommentLiveData;
    }

    public MutableLiveData<Status<PostCommentListResponseData>> getCommentLiveData() {
        return commentLiveData;
    }

    public MutableLiveData<Status<CommentData>> getAddCommentLiveData() {
        return addCommentLiveData;
    }

    public MutableLiveData<Status<CommentListResponseData>> getMessageCommentLiveData() {
        return messageCommentLiveData;
    }

    public MutableLiveData<Status<String>> getRecommendArticleLiveData() {
        return recommendArticleLiveData;
    }

    /**
     * Loads one member's articles with memberId, pageNum and pageSize as query keys. Only a
     * non-empty esArticleListVo counts as data; a banner in the response is ignored here, unlike
     * in loadPostList. A missing body and a failed server answer both post empty, and only a
     * thrown error posts error.
     */
    public void loadPostListByUid(int uid, int page, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", uid);
        map.put("pageNum", page);
        map.put("pageSize", pageSize);
        postRepository.getArticleList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<PostResponse>>() {
                    @Override
                    public void accept(DataResponse<PostResponse> response) throws Exception {
                        if (response != null && response.data != null && response.data.articleResult != null && response.data.articleResult.esArticleListVo != null && !response.data.articleResult.esArticleListVo.isEmpty()) {
                            postListLiveData.postValue(Status.ok(response.data.articleResult));
                        } else {
                            postListLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postListLiveData.postValue(Status.error());
                    }
                });
    }

    /**
     * The paging keys go in first and params are copied over them, so a caller key of the same
     * name wins: page 1 with params {"pageNum": 3} requests page 3. Null or empty params send only
     * the two paging keys.
     */
    public void loadPostList(int page, int pageSize, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        map.put("pageSize", pageSize);
        if (params != null && !params.isEmpty()) {
            map.putAll(params);
        }
        loadPostList(map);
    }

    /**
     * Takes a ready query map and feeds postListLiveData. When a banner is present it is folded
     * into the article list as its first item, so observers get one list to display. The success
     * flag is not read: any body with banner or articles posts ok, anything else posts empty.
     */
    public void loadPostList(Map<String, Object> map) {
        postRepository.getArticleList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<PostResponse>>() {
                    @Override
                    public void accept(DataResponse<PostResponse> response) throws Exception {
                        // A response counts as non-empty if it has a non-empty banner or a
                        // non-empty article list.
                        if (response != null && response.data != null &&
                                (CollectionUtil.isNotEmpty(response.data.banner) ||
                                        (response.data.articleResult != null && CollectionUtil.isNotEmpty(response.data.articleResult.esArticleListVo)))) {

                            // Without a banner the result is just the article list.
                            if (CollectionUtil.isNotEmpty(response.data.banner)) {
                                // A banner may come without articles; the list is made for it.
                                if (response.data.articleResult == null) {
                                    response.data.articleResult = new PostListResponseData();
                                }
                                if (response.data.articleResult.esArticleListVo == null) {
                                    response.data.articleResult.esArticleListVo = new ArrayList<>();
                                }
                                // banner is shown as the first list item
                                PostBean postBean = new PostBean();
                                // The inserted item carries only type 10000 and the banner list,
                                // not article fields. A banner arriving on any page inserts such
                                // an item on that page too.
                                postBean.type = 10000;
                                postBean.banner = response.data.banner;
                                response.data.articleResult.esArticleListVo.add(0, postBean);
                                // Keeps total in step with the extra row: a server total of 20
                                // with a banner becomes 21.
                                response.data.articleResult.total = response.data.articleResult.total + 1;
                            }
                            postListLiveData.postValue(Status.ok(response.data.articleResult));
                        } else {
                            postListLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postListLiveData.postValue(Status.error());
                    }
                });
    }

    /**
     * Requires both the success flag and a body; a failed answer passes the server's msg to the
     * error status, and a thrown error uses a fixed network message.
     */
    public void getPostDetailData(int id) {
        postRepository.getPostDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<ArticleBean>>() {
                    @Override
                    public void accept(DataResponse<ArticleBean> response) throws Exception {
                        if (response.isSuccess() && response.data != null) {
                            postDetailLiveData.postValue(Status.ok(response.data));
                        } else {
                            postDetailLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postDetailLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Only the success flag is checked, so ok may carry a null data string.
     */
    public void collectPost(int id) {
        postRepository.collectPost(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            collectPostLiveData.postValue(Status.ok(response.data));
                        } else {
                            collectPostLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        collectPostLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Sends a JSON body with contentId, type 2 and toMemberId to the shared praise endpoint. The
     * raw HashMap holds Integer values, which Gson writes as JSON numbers; key order follows
     * HashMap iteration, not insertion order.
     */
    public void praiseComment(int id, int toMemberId) {
        Map map = new HashMap();
        map.put("contentId", id);
        map.put("type", 2);//1-点赞文章，2-点赞评论,40-点赞意见反馈
        map.put("toMemberId", toMemberId);
        // The cast selects Gson's toJson(Object) overload, which serializes the map by its runtime
        // type.
        String json = (new Gson()).toJson((Object) map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        postRepository.praise(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            praiseCommentLiveData.postValue(Status.ok(response.data));
                        } else {
                            praiseCommentLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        praiseCommentLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Same request as praiseComment with type 1; the result goes to praisePostLiveData, so the two
     * screens' observers are not mixed.
     */
    public void praisePost(int id, int toMemberId) {
        Map map = new HashMap();
        map.put("contentId", id);
        map.put("type", 1);//1-点赞文章，2-点赞评论,40-点赞意见反馈
        map.put("toMemberId", toMemberId);
        String json = (new Gson()).toJson((Object) map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        postRepository.praise(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            praisePostLiveData.postValue(Status.ok(response.data));
                        } else {
                            praisePostLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        praisePostLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Same request as praiseComment with type 40, reported on praiseFeedbackLiveData.
     */
    public void praiseFeedback(int id, int toMemberId) {
        Map map = new HashMap();
        map.put("contentId", id);
        map.put("type", 40);//1-点赞文章，2-点赞评论,40-点赞意见反馈
        map.put("toMemberId", toMemberId);
        String json = (new Gson()).toJson((Object) map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        postRepository.praise(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            praiseFeedbackLiveData.postValue(Status.ok(response.data));
                        } else {
                            praiseFeedbackLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        praiseFeedbackLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }


    /**
     * Deletes by id; success posts ok with the server's data string, a failed answer posts error
     * with its msg.
     */
    public void deletePost(int id) {
        postRepository.deletePost(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            deletePostLiveData.postValue(Status.ok(response.data));
                        } else {
                            deletePostLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        deletePostLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Same flow as deletePost against the comment delete endpoint, reported on its own channel.
     */
    public void deleteComment(int id) {
        postRepository.deleteComment(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            deleteCommentLiveData.postValue(Status.ok(response.data));
                        } else {
                            deleteCommentLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        deleteCommentLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * The caller supplies the whole comment body as a map, which JsonUtil turns into JSON. Ok
     * needs a non-null CommentData so observers can show the created comment; a success without
     * data is reported as error.
     */
    public void addComment(Map<String, Object> map) {
        String json = JsonUtil.toJson(map);
        postRepository.addComment(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<CommentData>>() {
                    @Override
                    public void accept(DataResponse<CommentData> response) throws Exception {
                        if (response.isSuccess() && response.data != null) {
                            addCommentLiveData.postValue(Status.ok(response.data));
                        } else {
                            addCommentLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        addCommentLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Passes the caller's map as query parameters. A failed answer posts error with msg; a
     * successful answer with null data or an empty commentVoList posts empty.
     */
    public void getCommentList(Map<String, Object> map) {
        postRepository.getCommentList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<PostCommentListResponseData>>() {
                    @Override
                    public void accept(DataResponse<PostCommentListResponseData> response) throws Exception {
                        if (response.isSuccess()) {
                            if (response.data != null && CollectionUtil.isNotEmpty(response.data.commentVoList)) {
                                commentLiveData.postValue(Status.ok(response.data));
                            } else {
                                commentLiveData.postValue(Status.empty());
                            }
                        } else {
                            commentLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        commentLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Pages through comment messages with pageNum and pageSize. Only the data is inspected: null
     * data or empty records post empty whatever the success flag says.
     */
    public void getMessageCommentList(int pageNum, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        postRepository.getMessageCommentList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<CommentListResponseData>>() {
                    @Override
                    public void accept(DataResponse<CommentListResponseData> response) throws Exception {
                        if (response.data != null && CollectionUtil.isNotEmpty(response.data.records)) {
                            messageCommentLiveData.postValue(Status.ok(response.data));
                        } else {
                            messageCommentLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        messageCommentLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Builds the body from a single articleId entry through ConverterHelper instead of building
     * JSON here.
     */
    public void recommendArticle(int articleId) {
        Map map = new HashMap<>();
        map.put("articleId", articleId);
        postRepository.recommendArticle(ConverterHelper.convertToRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            recommendArticleLiveData.postValue(Status.ok(response.data));
                        } else {
                            recommendArticleLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        recommendArticleLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

}

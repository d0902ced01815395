/*
 * Shows a form for sending user feedback, a report or entry feedback, chosen by the injected
 * typeNo, with comment text, a category picked from a server-supplied list and attached images.
 * initData injects the route extras first, because the header title, the entry block and the
 * category request all read them, and then requests the category list. initListener relies on the
 * adapters and view model created in initData, and wires the observers that fill the category list
 * and react to the submit result. Each picked photo gets a placeholder entry in imageList that its
 * uploaded URL later replaces. Tapping the submit image sends the text, the chosen category code,
 * the uploaded URLs and, depending on typeNo, the entry text and target ids through
 * FeedbackViewModel.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.main.home.HomeApi;
import com.rentavan.dropin.main.home.util.GlideEngine;
import com.rentavan.dropin.main.userset.adapter.FeedBackTypeAdapter;
import com.rentavan.dropin.main.userset.adapter.ImageAdapter;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.feedback.FeedbackTypeBean;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.FeedbackViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈
 */
@Route(path = "/my/feedback")
public class FeedbackActivity extends BaseTitleActivity{

    private RecyclerView rvFeedbackType, rvImage;
    private View layoutContent, layoutFeedbackType, layoutTypeSelect, ivTypeMore;
    private View layoutEncyFeedback;
    private TextView tvEncyFeedback, tvType, tvTypeTitle;
    private ImageView ivSubmit;
    private EditText etComment;
    private FeedbackViewModel feedbackViewModel;
    private FeedBackTypeAdapter feedBackTypeAdapter;
    private ImageAdapter imageAdapter;
    private RxService mRxService;

    /**
     * Filled by the generated injector from the "type" extra; the initialiser value is kept when
     * the extra is missing.
     */
    @Autowired(name = "type")
    protected int typeNo = 1;//1-反馈,2-举报,3-词条反馈
    @Autowired(name = "typeId")
    protected int typeId = -1; //举报时 举报信号(1)/评论(2)
    @Autowired(name = "dataId")
    protected int dataId = -1;
    /**
     * Shown in the entry block and also sent as "quotation", both only when typeNo is 3.
     */
    @Autowired(name = "data")
    protected String quotationForEncy; //词条反馈时显示的词条内容

    /**
     * Index 0 holds the "add" marker for the add-image button; later entries are "temp"
     * placeholders for uploads still running, or uploaded image URLs.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Replaced by the first category when the list loads and by the user's pick afterwards; sent
     * as "code" by report.
     */
    private int feedbackCode = 1; //默认是1(问题)
    private String feedbackTypeName = "问题";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initUI() {
        layoutContent = findViewById(R.id.layout_content);
        layoutFeedbackType = findViewById(R.id.layout_feedback);
        layoutTypeSelect = findViewById(R.id.layout_type_select);
        layoutEncyFeedback = findViewById(R.id.layout_ency_feedback);

        rvFeedbackType = findViewById(R.id.rv_feedback_type);
        tvEncyFeedback = findViewById(R.id.tv_ency_feedback);
        tvType = findViewById(R.id.tv_type);
        tvTypeTitle = findViewById(R.id.tv_type_title);
        etComment = findViewById(R.id.et_comment);
        rvImage = findViewById(R.id.rv_image);
        ivTypeMore = findViewById(R.id.iv_type_more);

        ivSubmit = getRightImageView();
        // Submit starts disabled because the comment box starts empty; the text watcher enables
        // it.
        enableSubmitStatus(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Injection must run before setHeaderTitle and the typeNo checks below, which read the
        // injected fields.
        ARouter.getInstance().inject(this);
        setHeaderTitle();
        showRightImageView(true);
        feedbackViewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
        mRxService = new RxService();

        //图片上传
        imageList.add("add"); //默认加“添加图片”按钮
        imageAdapter = new ImageAdapter(imageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        rvImage.setLayoutManager(linearLayoutManager);
        rvImage.setAdapter(imageAdapter);

        //反馈类型
        rvFeedbackType.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        feedBackTypeAdapter = new FeedBackTypeAdapter();
        rvFeedbackType.setAdapter(feedBackTypeAdapter);
        if(typeNo == 3){ //词条反馈
            layoutEncyFeedback.setVisibility(View.VISIBLE);
            tvEncyFeedback.setText(quotationForEncy);
        } else {
            layoutEncyFeedback.setVisibility(View.GONE);
        }
        // Shows the default category name until the server list replaces it.
        tvType.setText(feedbackTypeName);

        //获取反馈类型列表
        getFeedbackTypeData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        layoutFeedbackType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeSelectLayout();
            }
        });

        // Marks only the tapped row as selected, stores its code and name for report, and returns
        // to the form.
        feedBackTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<FeedbackTypeBean> data = feedBackTypeAdapter.getData();
                for(int i=0; i<data.size(); i++){
                    FeedbackTypeBean item = data.get(i);
                    if(i == position){
                        item.isSelected = true;
                    } else {
                        item.isSelected = false;
                    }
                }
                feedBackTypeAdapter.notifyDataSetChanged();
                FeedbackTypeBean item = data.get(position);
                feedbackCode = item.code;
                feedbackTypeName = item.name;
                tvType.setText(feedbackTypeName);
                showContentLayout();
            }
        });

        //提交反馈回调
        feedbackViewModel.getFeedbackLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                // Any non-zero status is a failure; the server message is shown when it is
                // non-empty, otherwise a generic one.
                if(status.status != 0){
                    String msg = "操作失败";
                    if(!TextUtils.isEmpty(status.msg)){
                        msg = status.msg;
                    }
                    ToastUtil.showToast(mActivity, msg);
                } else {
                    // On success the screen closes, with a thank-you wording that depends on
                    // whether this was a report.
                    ToastUtil.showToast(mActivity, typeNo == 2 ? "提交成功！感谢举报":"提交成功！感谢反馈");
                    finish();
                }
            }
        });

        //获取反馈类型列表回调
        feedbackViewModel.getFeedbackTypeLiveDate().observe(this, new Observer<Status<List<FeedbackTypeBean>>>() {
            @Override
            public void onChanged(@Nullable Status<List<FeedbackTypeBean>> status) {
                dismissLoadingDialog();
                // If the list fails to load, the type row stops opening the picker and its arrow
                // hides, so feedbackCode keeps its default of 1.
                if(status.status != 0){
                    layoutFeedbackType.setClickable(false);
                    ivTypeMore.setVisibility(View.GONE);
                } else {
                    // On success the first category is preselected and is the one submitted unless
                    // the user picks another.
                    List<FeedbackTypeBean> data = status.data;
                    FeedbackTypeBean feedbackTypeBean = data.get(0);
                    feedbackTypeBean.isSelected = true;
                    feedbackCode = feedbackTypeBean.code;
                    feedbackTypeName = feedbackTypeBean.name;
                    tvType.setText(feedbackTypeName);
                    feedBackTypeAdapter.setNewData(data);
                    layoutFeedbackType.setClickable(true);
                    ivTypeMore.setVisibility(View.VISIBLE);
                }
            }
        });

        // While the category picker is open, back returns to the form instead of closing the
        // screen.
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(layoutContent.getVisibility() == View.VISIBLE){
                    finish();
                } else {
                    showContentLayout();
                }
            }
        });

        imageAdapter.setAdapterListeners(new ImageAdapter.AdapterListeners() {
            @Override
            public void itemDel(int position) {
                // The adapter position is used directly as the imageList index.
                imageList.remove(position);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void addImage(int position) {
                // The count includes the "add" entry, so with only ["add"] the picker allows 9
                // photos, and with "add" plus two URLs it allows 7.
                int remainCount = 10 - imageList.size();
                EasyPhotos.createAlbum(FeedbackActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.rentavan.dropin.fileprovider")
                        .setCount(remainCount)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .setCameraLocation(0)
                        .start(101);
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps submit disabled for text that is only whitespace.
                String content = s.toString().trim();
                if(TextUtils.isEmpty(content)){
                    enableSubmitStatus(false);
                } else {
                    enableSubmitStatus(true);
                }
            }
        });
    }

    @Override
    public void onRightLayoutClick() {
        // The right header image is ivSubmit, which enableSubmitStatus keeps unclickable until the
        // comment has text.
        report();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only album request 101 with RESULT_OK is handled; a cancelled pick leaves imageList
        // unchanged.
        if (Activity.RESULT_OK == resultCode && requestCode == 101) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
            for(int i=0; i<resultPhotos.size(); i++){
                Photo photo = resultPhotos.get(i);
                // The placeholder is appended before uploading so the position passed is its
                // 1-based index: with ["add"], the first photo gets position 2 and its URL later
                // replaces that same placeholder entry, wherever it then is.
                imageList.add(new String("temp"));
                imageAdapter.notifyDataSetChanged();
                uploadImg(photo.path, imageList.size());
            }
        }
    }

    /**
     * typeId goes along only when typeNo is 2. The reply reaches the getFeedbackTypeLiveDate
     * observer, which also closes the loading dialog opened here.
     */
    private void getFeedbackTypeData(){
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("typeNo", typeNo); //类型(1-用户反馈,2-举报,3-词条反馈)
        if(typeNo == 2){ //若是举报，传递此参数
            map.put("typeId", typeId);
        }
        feedbackViewModel.getFeedbackTypeData(map);
    }

    /**
     * 控制提交按钮是否激活
     */
    private void enableSubmitStatus(boolean isActive){
        if(isActive){
            ivSubmit.setImageResource(R.mipmap.btn_send_active);
            ivSubmit.setClickable(true);
        } else {
            ivSubmit.setImageResource(R.mipmap.btn_send_default);
            ivSubmit.setClickable(false);
        }
    }

    /**
     * Restores the title for typeNo and shows the submit image again, undoing
     * showTypeSelectLayout.
     */
    private void showContentLayout(){
        setHeaderTitle();
        ivSubmit.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.VISIBLE);
        layoutTypeSelect.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard, the submit image and the form while the category list is shown.
     */
    private void showTypeSelectLayout(){
        SystemUtil.hideSoftInput(this);
        if(typeNo == 2) {
            setHeaderTitle("举报类型");
        }else {
            setHeaderTitle("反馈类型");
        }
        ivSubmit.setVisibility(View.GONE);
        layoutContent.setVisibility(View.GONE);
        layoutTypeSelect.setVisibility(View.VISIBLE);
    }

    /**
     * For reports the picker heading also changes. A typeId of 1 or 2 picks a specific title, and
     * any other value gives a generic one. A typeNo outside 1 to 3 leaves the title unchanged.
     */
    private void setHeaderTitle(){
        if(typeNo == 1){ //用户反馈
            setHeaderTitle("提交反馈");
        } else if(typeNo == 2) {  //举报
            tvTypeTitle.setText("举报类型");
            if(typeId == 1){
                setHeaderTitle("举报信号");
            } else if(typeId == 2) {
                setHeaderTitle("举报评论");
            } else {
                setHeaderTitle("举报");
            }
        } else if(typeNo == 3) { //词条反馈
            setHeaderTitle("百科反馈");
        }
    }

    /**
     * position is 1-based and the URL replaces the entry found at index position-1 when the upload
     * starts, wherever that entry is when the reply arrives. The reply must be JSON with
     * code 200 and data.url; a missing field or null body ends in the catch, leaving the entry
     * unchanged.
     */
    private void uploadImg(String imgPath, final int position){
        // An empty path returns before anything is sent and leaves the "temp" placeholder in
        // imageList; report skips that placeholder.
        if (StringUtil.isEmpty(imgPath)) {
            return;
        }
        File file = new File(imgPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // Keeps the placeholder object itself rather than its index, so removals made before the
        // reply cannot send the URL to another slot.
        final String placeholder = imageList.get(position-1);
        mRxService.createStringApi(HomeApi.class)
                .upload(body)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(response.body()).getAsJsonObject();
                            // A code other than 200 shows the server msg and keeps the
                            // placeholder.
                            if(jsonObject.get("code").getAsInt() != 200){
                                ToastUtil.showToast(FeedbackActivity.this, jsonObject.get("msg").getAsString());
                                return;
                            }
                            String url = jsonObject.get("data").getAsJsonObject().get("url").getAsString();
                            int index = indexOfEntry(placeholder);
                            // A negative index means the placeholder was deleted while uploading,
                            // so the URL is dropped.
                            if(index >= 0){
                                imageList.set(index, url);
                                imageAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(FeedbackActivity.this,"上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure also leaves the placeholder in place.
                        ToastUtil.showToast(FeedbackActivity.this,"上传图片失败");
                    }
                });
    }

    /**
     * Compares by reference, not equals. Each placeholder is a distinct String built with new
     * String, so other uploads' equal "temp" entries never match. Returns -1 when the entry is
     * gone.
     */
    private int indexOfEntry(String entry){
        for(int i=0; i<imageList.size(); i++){
            if(imageList.get(i) == entry){
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the form through the view model; the getFeedbackLiveData observer closes the loading
     * dialog and shows the error or finishes the screen.
     */
    private void report(){
        SystemUtil.hideSoftInput(this);
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("os", "Android");
        map.put("version", "1.2.3");
        map.put("content", etComment.getText().toString().trim());
        map.put("typeNo", typeNo); //反馈类型(1-用户反馈,2-举报,3-词条反馈)
        map.put("code", feedbackCode); //反馈的类型

        List<String> imgUrlList = new ArrayList<>();
        for(int i=0; i<imageList.size(); i++){
            // The "add" button entry and "temp" placeholders are dropped; uploaded URLs are sent.
            if(!"add".equalsIgnoreCase(imageList.get(i)) && !"temp".equals(imageList.get(i))){
                imgUrlList.add(imageList.get(i));
            }
        }
        map.put("gallery", imgUrlList); //添加一个图片数组

        // quotation is added only for entry feedback, and typeId and dataId for any typeNo except
        // 1; when their extras were absent, their -1 defaults are sent.
        if(typeNo == 3){
            map.put("quotation", quotationForEncy);
        }
        if(typeNo != 1){ //举报或词条反馈
            map.put("typeId", typeId);
            map.put("dataId", dataId);
        }

        feedbackViewModel.feedback(map);
    }
}

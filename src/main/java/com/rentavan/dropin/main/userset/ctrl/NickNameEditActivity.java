/*
 * Screen where the signed-in user changes their nickname. Each edit is cut to the length limit,
 * and the field's layout and Save go back to the default state. A check against the server is then
 * debounced by 800 ms through mHandler and sent via UserViewModel. The check observer switches the
 * layout to passed or failed, and Save is clickable only after a pass. Saving asks for
 * confirmation and sends the field text. On success it updates the cached user bean, posts two
 * EventBus messages and finishes. userViewModel is created in initData and used by initListener
 * and the handler, so initData must run first.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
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
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.UserViewModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/user/editNickName")
public class NickNameEditActivity extends BaseTitleActivity {
    private TextView tvCommit;
    private View layoutNickName;
    private ImageView ivNickNamePass;
    private EditText etNickName;
    private TextView tvNickNameExited;

    /**
     * Filled by ARouter injection in initData. Text equal to this value is never checked, so Save
     * stays disabled for an unchanged nickname.
     */
    @Autowired(name = "nickName")
    protected String originalNickName;

    private UserViewModel userViewModel;

    /**
     * Last text sent for checking. A check result is applied only while the field still holds this
     * text.
     */
    private String checkingNickName;

    /**
     * Message id used to debounce the check. Each edit removes it and may post it again.
     */
    private final static int EDIT_OK = 1;

    private final static int STATE_DEFAULT = 0;
    private final static int STATE_SUCCESS = 1;
    private final static int STATE_FAIL = 2;

    /**
     * When EDIT_OK fires, checkNickname reads the field's current text, not the text from when the
     * message was posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EDIT_OK:
                    checkNickname();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed check so checkNickname cannot run after the activity is
        // destroyed.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    protected void initUI() {
        tvCommit = getRightTitleView();
        layoutNickName = findViewById(R.id.layout_nickname);
        ivNickNamePass = (ImageView) findViewById(R.id.iv_nick_name_pass);
        etNickName = (EditText) findViewById(R.id.et_nick_name);
        tvNickNameExited = (TextView) findViewById(R.id.tv_nick_name_exited);
    }

    @Override
    protected void initData() {
        super.initData();
        // Injection must come before setText so the field shows the passed nickname rather than
        // null.
        ARouter.getInstance().inject(this);
        etNickName.setFocusable(true);
        etNickName.setText(originalNickName);
        setHeaderTitle("修改昵称");
        showRightTitle(true);
        tvCommit.setText("保存");
        // Save starts disabled; only a passed check enables it.
        setNickNameLayoutState(STATE_DEFAULT, null);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        super.initListener();
        userViewModel.getCheckNickNameLiveData().observe(this, new Observer<Status<DataResponse<String>>>() {
            @Override
            public void onChanged(@Nullable Status<DataResponse<String>> status) {
                // Stale results are ignored: if "ab" was sent and the user has since typed "abc",
                // the answer for "ab" does not match checkingNickName and changes nothing.
                if (status.status == 0 && etNickName.getText().toString().equals(checkingNickName)) {
                    if (status.data.isSuccess()) {
                        setNickNameLayoutState(STATE_SUCCESS, null);
                    } else {
                        setNickNameLayoutState(STATE_FAIL, status.data.msg);
                    }
                }
                // An empty field always returns to the default state, whatever the result.
                if (TextUtils.isEmpty(etNickName.getText().toString())) {
                    setNickNameLayoutState(STATE_DEFAULT, null);
                }
            }
        });

        userViewModel.getEditUserInfoLiveData().observe(this, new Observer<Status<Boolean>>() {
            @Override
            public void onChanged(@Nullable Status<Boolean> status) {
                // Closes the loading dialog opened in submit before either outcome.
                dismissLoadingDialog();
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                } else {
                    // Stores the text read from the field when the response arrives, which is the
                    // value submit sent unless it was edited meanwhile.
                    LoginHelper.getInstance().getUserBean().nickname = etNickName.getText().toString();
                    EventBus.getDefault().post(new MessageEvent("edit_user"));
                    ToastUtil.showToast(mActivity, "修改成功");
                    EventBus.getDefault().post(new MessageEvent("nickNameChange"));
                    finish();
                }
            }
        });

        etNickName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each call cancels any pending check, so only an edit followed by 800 ms without
            // further edits reaches checkNickname.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                mHandler.removeMessages(EDIT_OK);

                //截取最大长度
                int length = StringUtil.checkMaxLengthText(s.toString(), 20);
                // A result other than -1 is the index from which the rest is deleted at the limit
                // of 20. Deleting from the Editable runs this watcher again with the shortened
                // text.
                if (length != -1) {
                    s.delete(length, s.length());
                }

                String nickname = s.toString();
                // Every edit resets the layout, so Save stays disabled until the new text passes its
                // check. Empty text, or text equal to the original nickname, is never checked.
                setNickNameLayoutState(STATE_DEFAULT, null);
                if (!TextUtils.isEmpty(nickname) && !nickname.equals(originalNickName)) {
                    // For example, typing "abc" within 800 ms sends one check, for "abc", and none
                    // for "a" or "ab".
                    mHandler.sendEmptyMessageDelayed(EDIT_OK, 800);
                }
            }
        });
    }

    /**
     * Saving first hides the soft keyboard, then asks in a two-button dialog. Only the confirming
     * click calls submit.
     */
    @Override
    public void onRightLayoutClick() {
        super.onRightLayoutClick();
        SystemUtil.hideSoftInput(mActivity);
        DialogUtil.showTwoButtonCommonDialog(mActivity, "确定要修改昵称吗？修改后30天内将无法再更改", new DialogUtil.DialogListener() {
            @Override
            public void onClick(Dialog dialog) {
                submit();
            }
        });
    }

    /**
     * Repeats the guard from afterTextChanged against the current text. checkingNickName is
     * recorded before the request so the observer can match the answer.
     */
    private void checkNickname() {
        String nickName = etNickName.getText().toString();
        if (!TextUtils.isEmpty(nickName) && !nickName.equals(originalNickName)) {
            checkingNickName = nickName;
            userViewModel.checkNickName(etNickName.getText().toString());
        } else {
            setNickNameLayoutState(STATE_DEFAULT, null);
        }
    }

    /**
     * Sends the field text under the "nickname" key. The outcome arrives through the
     * edit-user-info observer, which closes the loading dialog.
     */
    private void submit() {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", etNickName.getText().toString());
        userViewModel.editUserInfo(params);
    }

    /**
     * @param result 0默认 1通过 2不可用
     */
    private void setNickNameLayoutState(int result, String str) {
        // str is used only for the failed state, as the message shown under the field. Values
        // other than the three states change nothing.
        switch (result) {
            case STATE_DEFAULT:
                layoutNickName.setBackgroundResource(R.drawable.bg_nickname_edit_default);
                ivNickNamePass.setVisibility(View.GONE);
                tvNickNameExited.setVisibility(View.GONE);
                setCommitState(false);
                break;
            case STATE_SUCCESS:
                layoutNickName.setBackgroundResource(R.drawable.bg_nickname_edit_success);
                ivNickNamePass.setVisibility(View.VISIBLE);
                tvNickNameExited.setVisibility(View.GONE);
                setCommitState(true);
                break;
            case STATE_FAIL:
                layoutNickName.setBackgroundResource(R.drawable.bg_nickname_edit_fail);
                ivNickNamePass.setVisibility(View.GONE);
                tvNickNameExited.setVisibility(View.VISIBLE);
                tvNickNameExited.setText(str);
                setCommitState(false);
                break;
        }
    }

    /**
     * Switches the right title view between grey and unclickable, and main colour and clickable.
     */
    private void setCommitState(boolean isEnable) {
        if (!isEnable) {
            tvCommit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_b1b1b1));
            tvCommit.setClickable(false);
        } else {
            tvCommit.setTextColor(ContextCompat.getColor(mActivity, R.color.app_main));
            tvCommit.setClickable(true);
        }
    }
}

/*
 * Screen for viewing and setting a user's frequency, a hertz value from 20 to 20000, and a
 * frequency colour, shown around their avatar. initData reads the passed tpColor and tpHz strings
 * and places the picker indicators, the Hz text and the avatar ring from them. The picker and text
 * callbacks rewrite tpColor and tpHz and enable the commit button. commit checks the hertz range,
 * then commitAfterDataValid sends both strings through UserViewModel. The edit-result observer
 * broadcasts change events and closes the screen when the save succeeds.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.ColorPickerView;
import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.util.ColorUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.UserViewModel;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/my/fm")
public class FrequencyModulationActivity extends BaseActivity {

    @Autowired(name = "avatar")
    protected String avatar;

    @Autowired(name = "tpColor")
    protected String tpColor;

    @Autowired(name = "tpHz")
    protected String tpHz;

    /**
     * Only the value 1 gives the read-only layout and a direct commit. The commit button starts
     * disabled only when the value is exactly 0.
     */
    @Autowired(name = "type")
    protected int type;//0 self, 1 other

    private View btnBack;
    private TextView tvCommit;
    private ProgressCircleImageLayout progressCircleAvatar;
    private ColorPickerView viewHzPicker;
    private ColorPickerView viewColorPicker;
    private TextView tvHz;
    private EditText etHz;

    private UserViewModel userViewModel;

    @Override
    protected void initUI() {
        btnBack = findViewById(R.id.iv_back);
        tvCommit = findViewById(R.id.btn_commit);
        tvHz = findViewById(R.id.tv_hz);
        etHz = findViewById(R.id.et_hz);
        progressCircleAvatar = findViewById(R.id.layout_progress_circle_avatar);
        viewColorPicker = findViewById(R.id.view_color_picker);
        viewHzPicker = findViewById(R.id.view_hz_picker);
    }

    @Override
    protected void initData() {
        super.initData();
        // Must run before the checks below, since type, tpColor, tpHz and avatar are all read
        // right after it.
        ARouter.getInstance().inject(this);

        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        // Another user's frequency is shown read-only: the pickers can't be dragged and a label
        // replaces the input field. Committing saves that user's values as the current user's own.
        if (type == 1){
            tvCommit.setText("设为我的频率");

            viewColorPicker.setEnableDrag(false);
            viewHzPicker.setEnableDrag(false);

            etHz.setVisibility(View.GONE);
            tvHz.setVisibility(View.VISIBLE);
        }else {
            etHz.setVisibility(View.VISIBLE);
            tvHz.setVisibility(View.GONE);
        }

        float tpColorPercent = StringUtil.getTpColorPercent(tpColor);
        int tpColorValue = StringUtil.getTpColor(tpColor);

        int freGetPercent = StringUtil.getHzValue(tpHz);
        final float freGetPercentValue = StringUtil.getHzPercent(tpHz);
        // Values under 20 are not written to the text views, so they keep whatever text the layout
        // gives them.
        if (freGetPercent >= 20) {
            String freGetStr = freGetPercent + "";
            tvHz.setText(freGetStr);
            etHz.setText(freGetStr);
            etHz.setSelection(freGetStr.length());
        }
        // A colour percent of zero or less counts as no colour chosen, so the ring and indicator
        // fall back to the start colour resource.
        if (tpColorPercent <= 0){
            tpColorValue = ContextCompat.getColor(mActivity,R.color.color_start_picker);
        }

        progressCircleAvatar.updateLayout(avatar,(int) (freGetPercentValue * 100),tpColorValue);
        final int colorValue = tpColorValue;
        // Posting puts the indicator updates on the picker's message queue, so they run after this
        // setup method has returned.
        viewHzPicker.post(new Runnable() {
            @Override
            public void run() {
                viewHzPicker.updateIndicator(freGetPercentValue,ContextCompat.getColor(mActivity,R.color.color_999999));
                viewColorPicker.updateIndicator(tpColorPercent,colorValue);
            }
        });

        BaiDuStatHelper.reportShowFrequencyModulatePageEvent(mActivity,type == 1 ? "other" : "self");
    }

    @Override
    protected void initListener() {
        super.initListener();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });

        // In self mode the button stays disabled until a drag or an edit. Every other type can
        // commit at once.
        if (type == 0){
            setCommitButtonEnableState(false);
        }else {
            setCommitButtonEnableState(true);
        }

        etHz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This also fires on the programmatic setText calls in the Hz picker callback, not
                // only when the user types.
                setCommitButtonEnableState(true);
            }
        });

        userViewModel.getEditUserInfoLiveData().observe(this,new Observer<Status<Boolean>>() {
            @Override
            public void onChanged(@Nullable Status<Boolean> booleanStatus) {
                dismissLoadingDialog();
                // A nonzero status is a failure and shows the server message. Zero posts two
                // events so other screens refresh, and then closes this one.
                if (booleanStatus.status != 0) {
                    ToastUtil.showToast(mActivity,booleanStatus.msg);
                } else {
                    EventBus.getDefault().post(new MessageEvent("edit_user"));
                    EventBus.getDefault().post(new MessageEvent("frequencyChange"));
                    ToastUtil.showToast(mActivity,"操作成功");

                    finish();
                }
            }
        });

        viewColorPicker.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView picker, int color, float percent) {
                // Stored as hex, percent and a trailing 1. For example, percent 0.5 gives
                // "<hex>-0.5-1", the same shape as the default in commitAfterDataValid.
                tpColor = ColorUtil.colorToHexString(color) + "-" +percent + "-" + "1";
                progressCircleAvatar.setProgressColor(color);
                setCommitButtonEnableState(true);
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {

            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {

            }
        });

        // Both ends of the Hz track get the same grey, so that picker shows a uniform bar rather
        // than a gradient.
        viewHzPicker.setColors(ContextCompat.getColor(mActivity,R.color.color_999999),ContextCompat.getColor(mActivity,R.color.color_999999));
        viewHzPicker.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView picker, int color, float percent) {
                // Maps percent linearly onto 20–20000. For example, 0.5 gives 19980 * 0.5 + 20 =
                // 10010. Results at or below 100 snap down to 20 (percent 0), and results at or
                // above 19900 snap up to 20000 (percent 1).
                int hz = (int) ((20000-20) * percent + 20);
                if (hz <= 100) {
                    hz = 20;
                    percent = 0;
                }
                if (hz >= 19900) {
                    hz = 20000;
                    percent = 1;
                }
                // Built before the correction below, so the saved string keeps the uncorrected
                // picker percent. The correction only affects the avatar ring.
                tpHz = hz + "-" + percent;

                String freGetStr = hz+"";
                tvHz.setText(freGetStr);
                etHz.setText(freGetStr);
                etHz.setSelection(freGetStr.length());

                percent = DropinUtil.correctHzPercentForShow(percent);

                progressCircleAvatar.setProgress((int) (percent * 100));
                setCommitButtonEnableState(true);
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {

            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {

            }
        });
    }



    /**
     * Disabling only turns off clickability and greys the text. The listener stays attached.
     */
    private void setCommitButtonEnableState(boolean enable) {
        if (enable) {
            tvCommit.setClickable(true);
            tvCommit.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
        }else {
            tvCommit.setClickable(false);
            tvCommit.setTextColor(ContextCompat.getColor(mActivity,R.color.color_979797));
        }
    }


    /**
     * Self mode reads the typed value. Out-of-range input is clamped into the field and the
     * pickers but is not sent, so the user has to tap again.
     */
    private void commit() {
        if (type == 1) {
            commitAfterDataValid();
        }else {
            String freGetString = etHz.getText().toString();

            int freGet = StringUtil.convertToInt(freGetString);
            if (freGet < 20 || freGet > 20000) {
                ToastUtil.showToast(mActivity,"只能输入20-20000内的数值哦");

                if (freGet < 20) {
                    tpHz = "20-" + 0.0f;
                    viewHzPicker.updateIndicator(0f);
                    progressCircleAvatar.setProgress(0);
                    freGet = 20;
                }

                if (freGet > 20000){
                    tpHz = "20000-"+ 100.0f;
                    viewHzPicker.updateIndicator(1f);
                    progressCircleAvatar.setProgress(100);
                    freGet = (int) 20000;
                }

                String freGetStr = freGet + "";
                etHz.setText(freGetStr);
                etHz.setSelection(freGetStr.length());
            }else {
                // Inverse of the picker mapping. For example, 10010 gives (10010 − 20) / 19980 =
                // 0.5, which is stored as "10010-0.5".
                float percent = (freGet - 20) * 1.0f /(20000 - 20);
                tpHz = freGet + "-" + percent;

                viewHzPicker.updateIndicator(percent);
                progressCircleAvatar.setProgress((int) (DropinUtil.correctHzPercentForShow(percent)* 100));
                commitAfterDataValid();
            }
        }
    }

    /**
     * Empty fields get defaults so both keys are always sent. The result comes back through the
     * edit-result observer registered in initListener, which also closes the loading dialog.
     */
    private void commitAfterDataValid() {
        showLoadingDialog();
        HashMap<String,Object> param = new HashMap<>();
        if (TextUtils.isEmpty(tpColor)) {
            tpColor = "#E02020" + "-" +0.0 + "-" + "1";//NOTE:未设置频点颜色时给默认值
        }
        if (TextUtils.isEmpty(tpHz)) {
            tpHz = "20-" + 0.0f;//NOTE:未设置频点时给默认值
        }
        param.put("tpColor",tpColor);
        param.put("tpHz",tpHz);
        userViewModel.editUserInfo(param);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frequency_modulation;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }
}

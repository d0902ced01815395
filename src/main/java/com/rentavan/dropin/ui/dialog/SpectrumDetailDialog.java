/*
 * Shows a bottom sheet that describes one spectrum item and, when the viewer is the profile owner,
 * its child items as a horizontal card strip. The constructor shows the parent item, then loads
 * its children on the io scheduler behind a loading dialog. When the children arrive, the detail
 * switches to the last acquired child and the strip is built. Tapping a card switches the detail
 * to that child. The test button starts an exam for whichever item is current and closes the sheet
 * once the exam starts.
 */
package com.rentavan.dropin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.helper.ExamHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.RoundTextView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.spectrum.SpectrumBean;
import com.rentavan.dropin.model.spectrum.SpectrumRepository;
import com.rentavan.dropin.ui.card.DividerHorizontalCard;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SpectrumDetailDialog extends BaseBottomDialog{

    /**
     * Owner of the shown spectrum: compared with the logged-in user to decide whether the acquired
     * label and test button appear, and sent with the child-list request.
     */
    private int userId;
    private SpectrumBean parentSpectrumBean;
    /**
     * Item whose details are on screen and whose examPaperId the test button uses. It keeps the
     * previous item when updateDetailData gets null.
     */
    private SpectrumBean currentSpectrumBean;
    private SpectrumRepository spectrumRepository = new SpectrumRepository();
    private Dialog loadingDialog;
    // The context the dialog was built with (an Activity). Dialog.getContext() returns a wrapper,
    // which DialogUtil does not show dialogs on.
    private Context context;

    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvDesc;
    private RoundTextView tvAcquire;
    private RoundTextView tvTest;
    private RecyclerView rvChildSpectrum;

    /**
     * Order matters: the parent is shown first with the test button hidden (hasPreviousPassed is
     * false), and the child request may then replace it.
     */
    public SpectrumDetailDialog(Context context, SpectrumBean spectrumBean, int userId) {
        super(context);
        this.context = context;
        this.parentSpectrumBean = spectrumBean;
        this.userId = userId;
        updateDetailData(parentSpectrumBean, false);

        loadChildSpectrumData();
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_spectrum_detail);

        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvAcquire = (RoundTextView) findViewById(R.id.tv_acquire);
        tvTest = (RoundTextView) findViewById(R.id.tv_test);
        rvChildSpectrum = (RecyclerView) findViewById(R.id.recyclerview);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until some item has been shown. The sheet is dismissed only in
                // onStartSuccess, so if the exam does not start the sheet stays open.
                if (currentSpectrumBean != null){
                    ExamHelper.getInstance().startExam(context, 0, currentSpectrumBean.examPaperId, new ExamHelper.OnStartListener() {
                        @Override
                        public void onStartSuccess() {
                            dismiss();
                        }
                    });
                }
            }
        });
    }

    private void updateDetailData(SpectrumBean spectrumBean, boolean hasPreviousPassed){
        // A null item hides both buttons but leaves the name, description, logo and
        // currentSpectrumBean from the previous call.
        if (spectrumBean == null){
            tvAcquire.setVisibility(View.INVISIBLE);
            tvTest.setVisibility(View.INVISIBLE);
            return;
        }

        currentSpectrumBean = spectrumBean;
        tvName.setText(currentSpectrumBean.name);
        tvDesc.setText(currentSpectrumBean.descriptions);
        Glide.with(getContext()).load(currentSpectrumBean.logo).into(ivLogo);

        if (LoginHelper.getInstance().isSelf(userId)){
            tvAcquire.setVisibility(View.VISIBLE);
            if (currentSpectrumBean.acquired){
                tvAcquire.setText("已获取");
                tvAcquire.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }else {
                tvAcquire.setText("未获取");
                tvAcquire.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
            }
            // The test button needs all three: the item is reachable per checkExamState, it is not
            // yet acquired, and it has a positive examPaperId.
            if (hasPreviousPassed && !currentSpectrumBean.acquired && currentSpectrumBean.examPaperId > 0){
                tvTest.setVisibility(View.VISIBLE);
            }else{
                tvTest.setVisibility(View.INVISIBLE);
            }
        }else{
            tvAcquire.setVisibility(View.INVISIBLE);
            tvTest.setVisibility(View.INVISIBLE);
        }
    }

    private void loadChildSpectrumData(){
        if (parentSpectrumBean == null){
            return;
        }
        showLoadingDialog();
        // An acquired parent loads children by its pid, otherwise by its own id; for example, an
        // acquired parent with id 12 and pid 3 requests the children of 3.
        int parentId = parentSpectrumBean.acquired ? parentSpectrumBean.pid : parentSpectrumBean.id;
        spectrumRepository.getSpectrumChildListData(parentId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<SpectrumBean>>>() {
                    @Override
                    public void accept(DataResponse<List<SpectrumBean>> listDataResponse) throws Exception {
                        dismissLoadingDialog();
                        // An empty or missing list leaves the parent on screen. Errors are dropped
                        // after the loading dialog closes.
                        if (CollectionUtil.isNotEmpty(listDataResponse.data)){
                            initChildSpectrumListData(listDataResponse.data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoadingDialog();
                    }
                });
    }

    private void initChildSpectrumListData(final List<SpectrumBean> data) {
        // Starts at 0, so when no child is acquired the first child is shown. The loop keeps the
        // highest acquired index; for example, flags [true, true, false, false] give 1.
        int lastAcquiredIndex = 0;
        for (int i = 0, size = data.size(); i < size; i++) {
            if (data.get(i) != null && data.get(i).acquired) {
                lastAcquiredIndex = i;
            }
        }
        // Other users see only the detail of the last acquired child: the strip is hidden and no
        // adapter is built.
        if (!LoginHelper.getInstance().isSelf(userId)) {
            rvChildSpectrum.setVisibility(View.INVISIBLE);
            updateDetailData(data.get(lastAcquiredIndex), false);
            return;
        }else{
            rvChildSpectrum.setVisibility(View.VISIBLE);
            updateDetailData(data.get(lastAcquiredIndex), checkExamState(data, lastAcquiredIndex));
        }

        // Six or fewer children shrink the strip to wrap its content. The same flag is passed to
        // CardHelper and decides how card positions map back to children.
        final boolean isCenterLayout = data.size() <= 6;
        if (isCenterLayout) {
            ViewGroup.LayoutParams layoutParams = rvChildSpectrum.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rvChildSpectrum.setLayoutParams(layoutParams);
        }
        rvChildSpectrum.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvChildSpectrum.setHasFixedSize(true);
        rvChildSpectrum.setNestedScrollingEnabled(true);
        final List<BaseCard> cards = CardHelper.convertSpectrumDetailChildListToCard(data, isCenterLayout);
        CommonCardAdapter cardAdapter = new CommonCardAdapter(cards);
        rvChildSpectrum.setAdapter(cardAdapter);
        cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < cards.size()) {
                    BaseCard card = cards.get(position);
                    if (card instanceof DividerHorizontalCard) {
                        return;
                    }

                    // cards interleave dividers, so map the card position back to the data index
                    int realPosition;
                    // Centered layout: card 4 maps to child 2. Otherwise the cards are offset by
                    // one, so card 5 maps to child 2. The range check below drops results that
                    // fall outside the data.
                    if (isCenterLayout) {
                        realPosition = position / 2;
                    } else {
                        realPosition = (position - 1) / 2;

                    }
                    if (realPosition >= 0 && realPosition < data.size()) {
                        updateDetailData(data.get(realPosition), checkExamState(data, realPosition));
                    }
                }
            }
        });
    }

    /**
     * True when position is at most one past the last acquired child. With flags [true, true,
     * false, false], positions 0 to 2 are true and 3 is false; with none acquired, only position 0
     * is true. A null list, or a position at or past the end, gives false. The search starts at
     * -1, so "none acquired" differs from "first acquired".
     */
    private boolean checkExamState(List<SpectrumBean> data, int position){
        if (data == null || position >= data.size()){
            return false;
        }
        int lastAcquiredIndex = -1;
        for (int i = 0, size = data.size(); i < size; i++){
            if (data.get(i) != null && data.get(i).acquired){
                lastAcquiredIndex = i;
            }
        }
        if (lastAcquiredIndex == -1){
            return position == 0;
        }
        return position <= lastAcquiredIndex + 1;
    }

    private void showLoadingDialog() {
        // Keeps the returned dialog so dismissLoadingDialog closes that same instance.
        loadingDialog = DialogUtil.showLoadingDialog(context);
    }

    private void dismissLoadingDialog() {
        DialogUtil.dismissDialog(context, loadingDialog);
    }
}

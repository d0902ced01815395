/*
 * Binds a card holding a stack of EncyBean items and a switch control that loads a new set.
 * convert returns early unless cardData has a non-empty encyBeanList. Otherwise it installs a
 * StackCardLayoutManager and an EncyStackCardAdapter over that list, plus an ItemTouchHelper
 * driven by a StackCardItemTouchHelperCallback that gets the same adapter. A click on the switch
 * control runs EncyRepository.queryEncyCardData on an io thread, handles the result on the main
 * thread and replaces the adapter's data. A loading dialog wraps the request when the host is a
 * BaseActivity.
 */
package com.rentavan.dropin.ui.card.ency;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.ency.EncyRepository;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardData;
import com.rentavan.dropin.ui.ency.adapter.EncyStackCardAdapter;
import com.rentavan.dropin.ui.ency.adapter.stack.StackCardItemTouchHelperCallback;
import com.rentavan.dropin.ui.ency.adapter.stack.StackCardLayoutManager;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class EncyclopediaGroupStackCard extends BaseCard {

    /**
     * Created on the first switch click, then reused by later clicks on this card.
     */
    private EncyRepository encyRepository;
    /**
     * Set during convert only when the view's context is a BaseActivity; while it is null, every
     * show and dismiss call for the loading dialog is skipped.
     */
    private BaseActivity baseActivity;

    public EncyclopediaGroupStackCard(CardData cardData) {
        super(5, cardData);
    }

    @Override
    public void convert(final BaseViewHolder helper) {
        if (cardData == null || !CollectionUtil.isNotEmpty(cardData.encyBeanList)) {
            return;
        }

        Context context = helper.itemView.getContext();
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }

        View viewChange = helper.getView(R.id.layout_switch);

        RecyclerView recyclerView = helper.getView(R.id.rv_ency);
        StackCardLayoutManager manager = new StackCardLayoutManager();
        recyclerView.setLayoutManager(manager);
        final EncyStackCardAdapter adapter = new EncyStackCardAdapter(cardData.encyBeanList);
        recyclerView.setAdapter(adapter);

        // The callback gets the adapter, so swipe gestures act on the same data that the click
        // handler later replaces.
        StackCardItemTouchHelperCallback callback = new StackCardItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        viewChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (encyRepository == null) {
                    encyRepository = new EncyRepository();
                }

                if (baseActivity != null) {
                    baseActivity.showLoadingDialog();
                }

                // Both the success and the error consumer dismiss the loading dialog, so it closes
                // whether the request returns data, returns none or fails.
                final Disposable disposable = encyRepository.queryEncyCardData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<DataResponse<List<EncyBean>>>() {
                            @Override
                            public void accept(DataResponse<List<EncyBean>> beanList) throws Exception {
                                // A null response or empty data leaves the current stack as it is.
                                // The list is reversed in place before it reaches the adapter, so
                                // [A, B, C] is shown as [C, B, A].
                                if (beanList != null && CollectionUtil.isNotEmpty(beanList.data)) {
                                    Collections.reverse(beanList.data);
                                    adapter.setNewData(beanList.data);
                                }

                                if (baseActivity != null) {
                                    baseActivity.dismissLoadingDialog();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                if (baseActivity != null) {
                                    baseActivity.dismissLoadingDialog();
                                }
                            }
                        });

                // The request is cancelled when the control leaves the window.
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // The listener removes itself before disposing, so it does not run again
                        // for this request on a later detach.
                        v.removeOnAttachStateChangeListener(this);
                        disposable.dispose();
                    }
                });
            }
        });
    }
}

/*
 * Message center screen with three tabs for comments, praise and notifications, each a fragment in
 * a ViewPager linked to a TabLayout. initData builds the tab names and fragments in the same order
 * and wires the pager and tabs. It then gives each tab a custom view showing its name and, for a
 * logged-in user, an unread count from UserBean. Selecting or leaving a tab restyles it (18 bold
 * versus 14 normal) and hides its count.
 */
package com.rentavan.dropin.ui.messagecenter;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;
import com.rentavan.dropin.util.StringUtil;

/**
 * 消息中心
 */
@Route(path = "/my/message")
public class MessageCenterActivity extends BaseTitleActivity {

    /**
     * Created with the activity; their order must match mTabNames and the count switch in
     * initTabViews.
     */
    private CommentFragment commentFragment = new CommentFragment();
    private PraiseFragment praiseFragment = new PraiseFragment();
    private MessageFragment messageFragment = new MessageFragment();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Fragment[] mFragments;
    private String[] mTabNames;
    private TabPagerAdapter tabAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initUI() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    protected void initData() {
        super.initData();

        setHeaderTitle("消息");
        showDivider(false);

        mTabNames = new String[]{
                getString(R.string.tab_comment),
                getString(R.string.tab_nod),
                getString(R.string.tab_inform)
        };

        // Sized from the names so the adapter gets one fragment per tab title.
        mFragments = new Fragment[mTabNames.length];
        mFragments[0] = commentFragment;
        mFragments[1] = praiseFragment;
        mFragments[2] = messageFragment;

        // A limit of 3 with 3 tabs keeps every fragment alive, so switching tabs does not recreate
        // a list.
        viewPager.setOffscreenPageLimit(mTabNames.length);
        // 设置tab内容
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, mTabNames);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);

        // 设置tabLayout
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, which creates the tabs that getTabAt returns here.
        initTabViews(tabLayout, mFragments.length, 0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabStyle(tab, true, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabStyle(tab, false, true);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTabViews(TabLayout tabLayout, int tabNum, int selectedPosition) {
        for (int i = 0; i < tabNum; i++) {
            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                // The tag holds the index that changeTabStyle uses to look up the tab name.
                tabAt.setTag(i);
                tabAt.setCustomView(R.layout.item_tab_reddot);

                View tabCustomView = tabAt.getCustomView();
                // Counts are filled only for a logged-in user; otherwise the count view keeps its
                // layout default.
                if (tabCustomView != null && LoginHelper.getInstance().isLogin()) {
                    TextView tvMsgCount = (TextView) tabCustomView.findViewById(R.id.tv_msg_count);
                    if (tvMsgCount != null) {
                        UserBean userBean = LoginHelper.getInstance().getUserBean();
                        int msgCount = 0;
                        // Index order 0 comment, 1 praise, 2 system matches the fragment order.
                        switch (i) {
                            case 0:
                                msgCount = userBean.msgCommentCount;
                                break;
                            case 1:
                                msgCount = userBean.msgPraiseCount;
                                break;
                            case 2:
                                msgCount = userBean.msgSystemCount;
                                break;
                            default:
                                break;
                        }
                        // A zero or negative count hides the badge; a positive one is formatted by
                        // StringUtil.formatMsgCount.
                        if (msgCount > 0) {
                            tvMsgCount.setVisibility(View.VISIBLE);
                            tvMsgCount.setText(StringUtil.formatMsgCount(msgCount));
                        } else {
                            tvMsgCount.setVisibility(View.GONE);
                        }
                    }
                }

                // Passes false for hideMsgCount so this first styling keeps the badge that was
                // just set.
                changeTabStyle(tabAt, i == selectedPosition, false);
            }
        }
    }

    private void changeTabStyle(TabLayout.Tab tab, boolean isSelected, boolean hideMsgCount) {
        View customView = tab.getCustomView();
        // Skips tabs without a custom view or an Integer tag, which is any tab not prepared by
        // initTabViews.
        if (customView != null && tab.getTag() instanceof Integer) {
            TextView tvTab = (TextView) customView.findViewById(R.id.tv_tab);
            int position = (int) tab.getTag();
            tvTab.setText(mTabNames[position]);
            tvTab.setTextSize(isSelected ? 18 : 14);
            tvTab.setTypeface(Typeface.defaultFromStyle(isSelected ? Typeface.BOLD : Typeface.NORMAL));
            // The selection listener passes true, so a tab's badge disappears once it is selected
            // or left.
            if (hideMsgCount) {
                TextView tvMsgCount = (TextView) customView.findViewById(R.id.tv_msg_count);
                if (tvMsgCount != null) {
                    tvMsgCount.setVisibility(View.GONE);
                }
            }
        }
    }
}

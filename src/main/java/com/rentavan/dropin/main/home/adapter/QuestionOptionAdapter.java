/*
 * Shows the options of a quiz or vote post, each in a text or picture layout. Each option is
 * styled by one of three states: not yet answered, an answered vote, or an answered quiz. isVote
 * is fixed in the constructor. isAnswered can change through setIsAnswered, and convert reads both
 * on every bind. In an answered vote only the chosen option is highlighted; in an answered quiz
 * every option with flag 1 is highlighted, and a chosen option without it is marked wrong.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.adapter.util.MultiTypeDelegate;
import com.rentavan.dropin.common.widget.AnswerOptionLayout;
import com.rentavan.dropin.common.widget.AnswerPictureOptionLayout;
import com.rentavan.dropin.model.post.PostBean;

import java.util.List;

/**
 * <pre>
 *     desc   :  答题的列表 选项展示列表
 * </pre>
 */

public class QuestionOptionAdapter extends BaseQuickAdapter<PostBean.SubjectOption, BaseViewHolder> {

    /**
     * True for a vote, where options have no right answer and only the choice is highlighted.
     */
    private boolean isVote;
    /**
     * False keeps every option in its plain style with no percentages.
     */
    private boolean isAnswered;

    /**
     * 传入是否回答过和是否问卷
     *
     * @param data
     */
    public QuestionOptionAdapter(@Nullable List<PostBean.SubjectOption> data, boolean isAnswered, boolean isVote) {
        // No default layout is given; each row's layout comes from the type registrations below.
        super(data);
        this.isAnswered = isAnswered;
        this.isVote = isVote;

        setMultiTypeDelegate(new MultiTypeDelegate<PostBean.SubjectOption>() {
            @Override
            protected int getItemType(PostBean.SubjectOption subjectOption) {
                //0表示文本的选项 1表示图片的的选项
                return subjectOption.type == 1 ? 1 : 0;
            }
        });

        getMultiTypeDelegate().registerItemType(0, R.layout.item_question_option_text)
                .registerItemType(1, R.layout.item_question_option_picture);

    }

    @Override
    protected void convert(BaseViewHolder holder, PostBean.SubjectOption item) {
        if (item == null) return;

        // The view type already mirrors the option type, so the holder's type chooses the binder.
        if (holder.getItemViewType() == 1) {
            handlePictureOptionItem(holder, item);
        } else {
            handleTextOptionItem(holder, item);
        }
    }

    //文本的
    private void handleTextOptionItem(BaseViewHolder helper, PostBean.SubjectOption item) {
        //文本的
        AnswerOptionLayout layoutOption = helper.getView(R.id.layout_option);
        layoutOption.setOptionText(item.content);

        if (!isAnswered) {
            //1.设置为普通样式
            layoutOption.reset();
        } else if (this.isVote) {
            //2.投票的时候   已经答过
            //标志是选中的
            if (item.isSelected) {
                // In a vote the chosen option takes the right style with false as its second
                // argument, unlike the quiz case, which passes true.
                layoutOption.setRightStyle(item.percent, false);
            } else {
                layoutOption.setNormalStyle(item.percent);
            }
        } else {
            //答题的时候   已经答过
            //标志是选中的

            if (item.isSelected) {
                //判断是不是正确答案,
                if (item.flag == 1) {
                    //正确
                    layoutOption.setRightStyle(item.percent, true);
                } else {
                    //错误
                    layoutOption.setWrongStyle(item.percent);
                }
            } else {
                //表示正确答案
                if (item.flag == 1) {
                    // A correct option the user did not pick is still highlighted, so the right
                    // answer is always visible after answering.
                    layoutOption.setRightStyle(item.percent, true);
                } else {
                    layoutOption.setNormalStyle(item.percent);
                }
            }
        }
    }

    //图片的
    private void handlePictureOptionItem(BaseViewHolder helper, PostBean.SubjectOption item) {
        //图片的
        ImageView ivRight = helper.getView(R.id.iv_right);//表示对错的图标
        AnswerPictureOptionLayout layoutOption = helper.getView(R.id.layout_picture_option);
        // The option's content is handed to the picture view as its image.
        layoutOption.setCircleImageView(item.content);

        if (!isAnswered) {
            //1.设置为默认状态
            layoutOption.setNormalStyle(0);
            // The right-answer icon is GONE before answering and in votes, but INVISIBLE for wrong
            // options in an answered quiz, so only quiz rows keep its space.
            ivRight.setVisibility(View.GONE);
        } else if (this.isVote) {
            //2.投票的时候   已经答过
            //标志是选中的
            if (item.isSelected) {
                layoutOption.setRightStyle(item.percent);
            } else {
                layoutOption.setNormalStyle(item.percent);
            }
            ivRight.setVisibility(View.GONE);
        } else {
            //3.答题的时候   已经答过
            //3.1标志是选中的
            if (item.isSelected) {
                //判断是不是正确答案,
                if (item.flag == 1) {
                    //正确
                    layoutOption.setRightStyle(item.percent);

                    //显示出来
                    ivRight.setVisibility(View.VISIBLE);
                } else {
                    //错误
                    layoutOption.setWrongStyle(item.percent);

                    // Example: the user picked an option with flag 0; it gets the wrong style and
                    // no tick, while the flag-1 option gets the tick below.
                    ivRight.setVisibility(View.INVISIBLE);
                }
            } else {
                //表示正确答案
                if (item.flag == 1) {
                    layoutOption.setRightStyle(item.percent);

                    //显示出来
                    ivRight.setVisibility(View.VISIBLE);
                } else {
                    layoutOption.setNormalStyle(item.percent);

                    ivRight.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Only the field changes; rows already on screen keep their style until they are bound again.
     */
    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }
}

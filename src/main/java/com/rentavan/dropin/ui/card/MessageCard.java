/*
 * Shows one message-center entry: its formatted creation time and text, a "look" label when the
 * message carries a jump target, long-press copying of the text, and taps that follow the jump
 * target. All of this runs only when both messageData and its message are non-null; otherwise the
 * row is not touched.
 */
package com.rentavan.dropin.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.JumpHelper;
import com.rentavan.dropin.model.common.JumpInfoBean;
import com.rentavan.dropin.model.messagecenter.MessageData;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.TimeUtil;
import com.rentavan.dropin.util.ToastUtil;

//消息card
public class MessageCard extends BaseCard {

    private MessageData messageData;

    public MessageCard(MessageData messageData) {
        super(13, null);
        this.messageData = messageData;
    }

    @Override
    public void convert(final BaseViewHolder helper) {

        if (messageData != null && messageData.message != null) {

            final JumpInfoBean jumpInfo = messageData.message.jumpInfo;
            // A jump target counts as usable only if jumpInfo exists and its mold is non-zero.
            // This one flag controls both the label's visibility and whether taps do anything.
            boolean supportLookMore = jumpInfo != null && jumpInfo.mold != 0;

            TextView tvDate = (TextView) helper.getView(R.id.tv_date);
            TextView tvContent = (TextView) helper.getView(R.id.tv_content);
            TextView tvLook = (TextView) helper.getView(R.id.tv_look);

            tvLook.setVisibility(supportLookMore ? View.VISIBLE : View.GONE);

            tvDate.setText(TimeUtil.formatTime(messageData.message.createTime));
            tvContent.setText(messageData.message.message);

            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so copying the text does not also
                    // fire the content's click handler.
                    Context context1 = helper.itemView.getContext();
                    SystemUtil.copyClipData(context1, messageData.message.message);
                    ToastUtil.showToast(context1, "复制成功");
                    return true;
                }
            });

            // Final copy captured by the anonymous listeners below; when there is no usable
            // target, both tap handlers return early and do nothing.
            final boolean finalSupportLookMore = supportLookMore;
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finalSupportLookMore) {
                        return;
                    }
                    JumpHelper.jump(jumpInfo);
                }
            });

            // Tapping anywhere on the row behaves the same as tapping the text.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finalSupportLookMore) {
                        return;
                    }
                    JumpHelper.jump(jumpInfo);
                }
            });
        }
    }

}

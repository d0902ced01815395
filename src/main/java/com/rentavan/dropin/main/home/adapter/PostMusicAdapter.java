/*
 * Lists MusicBean songs as 'title - artist' rows, marking the first row with an icon and replacing
 * text from the sixth row on. Both choices come from the holder's adapter position at bind time,
 * not from the item.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.post.MusicBean;

import java.util.List;

public class PostMusicAdapter extends BaseQuickAdapter<MusicBean, BaseViewHolder> {


    public PostMusicAdapter(@Nullable List<MusicBean> data) {
        super(R.layout.item_post_music1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicBean item) {
        if (item == null) return;

        TextView txtMusicName = helper.getView(R.id.tv_song);
        TextView txtMusicSinger = helper.getView(R.id.tv_singer);
        ImageView imgBeMain = helper.getView(R.id.iv_song);

        if (helper.getAdapterPosition() == 0) {
            imgBeMain.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so titles in later rows line up with the first.
            imgBeMain.setVisibility(View.INVISIBLE);
        }

        // Positions 0 to 4 show title and artist; position 5 and later show '......' with an empty
        // artist.
        if (helper.getAdapterPosition() >= 5) {
            txtMusicName.setText("......");
            txtMusicSinger.setText("");
        } else {
            txtMusicName.setText(item.title);
            txtMusicSinger.setText(" - " + item.artist);
        }

    }
}

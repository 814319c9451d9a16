package com.calbetor.sunhome;

import android.content.Context;

import com.calbetor.sunhome.adapter.base.CommonAdapter;
import com.calbetor.sunhome.adapter.base.ViewHolder;
import com.calbetor.sunhome.entity.AnyChatMeeting;

import java.util.List;

/**
 * The meeting rooms of an order, one row per room showing its name.
 */
public class MeetingListAdapter extends CommonAdapter<AnyChatMeeting> {

    public MeetingListAdapter(Context context, List<AnyChatMeeting> meetings) {
        // Rows reuse item_news_content, and only its title view is filled, with the room name.
        super(context, meetings, R.layout.item_news_content);
    }

    @Override
    public void convert(ViewHolder holder, AnyChatMeeting item, int position) {
        holder.setText(R.id.title, item.roomName);
    }
}

package com.calbetor.sunhome.adapter;

import android.content.Context;

import com.calbetor.sunhome.R;
import com.calbetor.sunhome.adapter.base.CommonAdapter;
import com.calbetor.sunhome.adapter.base.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Header row of the week schedule grid: one cell per map, showing its "monthWeekDay" text (the
 * corner label, then each day's date and weekday).
 */
public class DayTitleAdapter extends CommonAdapter<Map<String, Object>> {

    public DayTitleAdapter(Context context, List<Map<String, Object>> dayTitles) {
        super(context, dayTitles, R.layout.item_day_title);
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> item, int position) {
        holder.setText(R.id.weekDay, (String) item.get("monthWeekDay"));
    }
}

/*
 * Feeds one list view with a vendor's service days followed by a short review section. With n as
 * the dataList size, rows 0 to n-1 show days through getTimeView, row n is a blank spacer, row n+1
 * is the review heading and later rows show up to two reviews. With no reviews, only the day rows
 * appear. Each row view carries an ItemTag whose type isTypeCorrect checks before reuse, so a
 * recycled view of another kind is re-inflated. Tapping a day stores its service list id and date
 * in the application's orderInfo and opens WeekInfoActivityPro; tapping review rows opens the
 * reviews for supId, which setSupId sets.
 */
package com.calbetor.sunhome.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.WeekInfoActivityPro;
import com.calbetor.sunhome.entity.HealthTimeLineEntity;
import com.calbetor.sunhome.entity.UserYelpEntity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.UIHelper;

import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class HealthStatusExpandAdapter extends BaseAdapter{
    private  static final String TAG="HealthStatusExpandAdapter";
    /**
     * Row kinds stored in ItemTag.type; each view builder inflates a new view when the recycled
     * one carries another kind.
     */
    private class ItemType {
        public static final int TYPE_TIME = 0;
        public static final int TYPE_MAIN_YELP = 1;
        public static final int TYPE_YELP = 2;
        public static final int TYPE_BLANK = 3;
    }
    /**
     * Holder attached as the row view's tag; only the view field matching type is filled.
     */
    private class ItemTag {
        int type = 0;
        ItemView item;
        MainYelpView mainYelpItem;
        YelpView yelpItem;
    }

    private List<HealthTimeLineEntity> dataList;// 服务time
    // 评论list
    private List<UserYelpEntity> yelpList;
    private Context context = null;
    private SunHomeApplication sunHomeApplication;
    /**
     * Passed as a string to showVendorYelps; stays 0 until setSupId is called.
     */
    private int supId;//供应商id
    public HealthStatusExpandAdapter(Context c, List<HealthTimeLineEntity> alist, List<UserYelpEntity> alist1) {
        this.dataList = alist;
        this.yelpList = alist1;
        this.context = c;
        sunHomeApplication = (SunHomeApplication) context.getApplicationContext();
    }

    /**
           * 更新服务时间与评论的集合
     * @param dataList
     * @param yelpList
     */
    public void setList(List<HealthTimeLineEntity> dataList,List<UserYelpEntity> yelpList) {
        // Only swaps both references; nothing here calls notifyDataSetChanged, so the list redraws
        // only when the caller requests it.
        this.dataList = dataList;
        this.yelpList = yelpList;
    }
    /**
      * 设置供应商id
     * @param supId
     */
    public void setSupId(int supId) {
        this.supId = supId;
    }

    @Override
    public int getCount() {
        // Row count with n day rows and m reviews: m of 0 gives n; m above 2 gives n+4 (spacer,
        // heading and two reviews); otherwise n+m+2. For example, n 5 and m 1 gives 8 rows: days 0
        // to 4, spacer 5, heading 6, review 7.
        if (yelpList==null||yelpList.size()==0){

            return dataList.size();
        }

        if (yelpList.size()>2){
        return dataList.size()+4;

        }
        return dataList.size() + yelpList.size()+2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return addHotView(position, convertView);
    }
    private View addHotView(int position, View convertView) {


        // Review rows pass position-1 so getYelpView can subtract n+1 more: with n 5, position 7
        // becomes 6 and then review index 0.
        if (position<dataList.size()){//存放服务时间

        return getTimeView(position, convertView);
        }else if(position==dataList.size()){//空参
          return addBottomBlankItem(convertView);
        }else  if(position==dataList.size()+1) {// 存放评论总标题
            return getMainYelpView(position-1, convertView);
        }else { //存放评论
            return getYelpView(position-1, convertView);
        }

    }
    /**
     * 空参
     * @param convertView
     * @return
     */
    private View addBottomBlankItem(View convertView){
        if (convertView==null||
                !isTypeCorrect(convertView, ItemType.TYPE_BLANK)) {
            convertView = LayoutInflater
                    .from(context).inflate(
                            R.layout.item_blank_view,
                            null);
            ItemTag tag=new ItemTag();
            tag.type=ItemType.TYPE_BLANK;
            convertView.setTag(tag);
        }
        return convertView;
    }

    // 服务时间
    private View getTimeView(final int position, View convertView) {
        // A new holder is built on each call but is replaced by the cached one when the view is
        // reused.
        ItemView itemView=new ItemView();
        if (convertView==null
                ||!isTypeCorrect(convertView, ItemType.TYPE_TIME)) {
                    convertView = LayoutInflater
                            .from(context).inflate(R.layout.item_health_time_line, null);


                    itemView.tv_time = (TextView) convertView.findViewById(R.id.action_time);
                    itemView.tv_sale= (TextView) convertView.findViewById(R.id.action_sale);
                    itemView.tv_remainNum=(TextView) convertView.findViewById(R.id.action_remain);
                    itemView.linearLayout=(LinearLayout) convertView.findViewById(R.id.linearLayout1);
                    itemView.tv_week = (TextView) convertView.findViewById(R.id.action_week);
                    ItemTag tag=new ItemTag();
                    tag.type=ItemType.TYPE_TIME;
                    tag.item=itemView;
                    convertView.setTag(tag);
        }
        else {
            ItemTag tag=(ItemTag)convertView.getTag();
                    itemView=tag.item;
        }


        final HealthTimeLineEntity entity = dataList.get(position);
        // Prices are divided by 100.00 and concatenated as doubles, so a minimum of 1250 shows as
        // ￥12.5.
        String price = "￥"+entity.getMinPrice()/100.00 + "-￥" +entity.getMaxPrice()/100.00;
        // Keeps the second and third dash-separated parts of the time (month and day for a
        // year-month-day string), so they can be compared with today's MM-dd below.
        String time = entity.getTime().split("-")[1] + "-" + entity.getTime().split("-")[2];
        String week=DateUtil.getWeek(entity.getTime());
        // Black is set before the check so that a recycled view colored for today is reset.
        itemView.tv_time.setTextColor(Color.BLACK);
        if (DateUtil.dateToString(new Date(), "MM-dd").equalsIgnoreCase(time)) {
            itemView.tv_time.setTextColor(Color.rgb(0xe8, 0x8c, 0x16));
            itemView.tv_time.setText(time);

        }else {

            itemView.tv_time.setText(time);
        }
        Log.i(TAG, "date is "+DateUtil.dateToString(new Date(), "MM-dd"));
        Log.i(TAG, "date is "+time);
        itemView.tv_week.setText(week);
        itemView.tv_sale.setText(price);
        // %02d pads to two digits: remain 5 gives 剩余(05), length 6, and the span from index 3 to 5
        // colors only the digits inside the parentheses.
        String strtemp = String.format("剩余(%02d)", entity.getRemain());
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(strtemp);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0x93, 0xd9)), 3, strtemp.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        itemView.tv_remainNum.setText(mSpannableStringBuilder);

        itemView.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 设置供应商服务套餐Id与订购的时间，然后跳转
                sunHomeApplication.orderInfo.setVendorServiceListId(dataList.get(position).getServiceListId());
                sunHomeApplication.orderInfo.setDate(dataList.get(position).getTime());
                Log.i(TAG, "the date is "+dataList.get(position).getTime());

                intent.setClass(context.getApplicationContext(), WeekInfoActivityPro.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    //评论一级标题
    private View getMainYelpView(int position, View convertView) {
        MainYelpView itemView=new MainYelpView();
        if (convertView==null
                ||!isTypeCorrect(convertView, ItemType.TYPE_MAIN_YELP)) {
                    convertView = LayoutInflater
                            .from(context).inflate(R.layout.item_main_yelp_line, null);
                    itemView.name=(TextView) convertView.findViewById(R.id.user_name);
                    ItemTag tag=new ItemTag();
                    tag.type=ItemType.TYPE_MAIN_YELP;
                    tag.mainYelpItem=itemView;
                    convertView.setTag(tag);
        }
        else {
            ItemTag tag=(ItemTag)convertView.getTag();
                    itemView=tag.mainYelpItem;
        }
        // The heading counts all reviews, while getCount limits the review rows below it to two.
        itemView.name.setText("评价("+yelpList.size()+")");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showVendorYelps((Activity) context,  Integer.toString(supId));

            }
        });

        return convertView;
    }

    //评论具体内容
    private View getYelpView(int position, View convertView) {
        YelpView itemView=new YelpView();
        if (convertView==null
                ||!isTypeCorrect(convertView, ItemType.TYPE_YELP)) {
                    convertView = LayoutInflater
                            .from(context).inflate(R.layout.listitem_user_yelp, null);
                    itemView.name=(TextView) convertView.findViewById(R.id.user_name);
                    itemView.bar=(RatingBar) convertView.findViewById(R.id.ratingBar1);
                    itemView.tv_remainNum=(TextView) convertView.findViewById(R.id.user_yelp);
                    itemView.userLogo=(ImageView) convertView.findViewById(R.id.user_logo);
                    ItemTag tag=new ItemTag();
                    tag.type=ItemType.TYPE_YELP;
                    tag.yelpItem=itemView;
                    convertView.setTag(tag);

        }
        else {
            ItemTag tag=(ItemTag)convertView.getTag();
                    itemView=tag.yelpItem;
        }
        itemView.userLogo.setVisibility(View.VISIBLE);//设置图片可见

        // addHotView already reduced position by one, so subtracting n+1 gives a review index
        // starting at 0.
        int index = position - dataList.size() - 1;
        itemView.name.setText(yelpList.get(index).user_name);
        itemView.tv_remainNum.setText(yelpList.get(index).yelp_txt);
        itemView.bar.setRating(yelpList.get(index).yelp_goodbad);
        Log.i(TAG, "size:"+yelpList.get(index).yelp_imag_List.size());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "supId:" + supId);
                UIHelper.showVendorYelps((Activity) context,  Integer.toString(supId));
            }
        });

        return convertView;
    }
    /**
     * listitem类型是否是要求的
     * @param type
     * @return
     */
    private boolean isTypeCorrect(View view, int type){
        boolean flag=false;
        // A view without a tag counts as the wrong type, which forces a fresh inflate.
        if (view!=null&&view.getTag()!=null) {
            ItemTag tag=(ItemTag) view.getTag();
            if (tag.type==type) {
                flag=true;
            }
        }
        return flag;
    }

    // 评论单个内容类
    private class YelpView {
        TextView name;
        RatingBar bar;
        ImageView userLogo;
        TextView tv_remainNum;
    }
    //评论标题类
    private class MainYelpView{
        TextView name;
    }
    // 服务时间类
    private class ItemView {
        TextView tv_time;
        TextView tv_sale;
        TextView tv_remainNum;
        LinearLayout linearLayout;
        TextView tv_week;
    }
}

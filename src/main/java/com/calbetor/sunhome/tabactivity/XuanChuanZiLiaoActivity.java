/*
 * Shows a two-tab list of promotional entries, laid out two per row. Each tab holds a fixed
 * category id. Selecting a tab restyles both tab labels, rebuilds the qryCDPFCateclass query URL
 * from that id, visitChannel=1 and the current customer id, and hands the URL to initData. The
 * setData override notifies ItemListAdapter, which reads the inherited mListServiceType, pairs its
 * entries into rows and loads each entry's image through mImageLoader; a tap on either half passes
 * that entry to openResUrl. The id field is the only state that onCreate and the tab handler
 * share.
 */
package com.calbetor.sunhome.tabactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

public class XuanChuanZiLiaoActivity extends TabBaseActivity implements View.OnClickListener{
    PullToRefreshListView order_list_view;
    ItemListAdapter adapter;
    /**
     * Customer id, read once in onCreate and appended to every query URL.
     */
    int customerId;
    TextView tv_ziqiang;
    TextView tv_canjirenjie;
    //自强不息32   残疾人节131
    private int  ziqiangbuxi_id=32;
    private int canjirenjie_id=131;
    /**
     * Category id of the selected tab; it starts as the first tab's id and is reassigned only in
     * onClick.
     */
    private int id=ziqiangbuxi_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanchuanziliao);
        inittopview();
        setTitleText("宣传资料");
        tv_ziqiang = (TextView) findViewById(R.id.tv_ziqiang);
        tv_canjirenjie = (TextView) findViewById(R.id.tv_canjirenjie);

        order_list_view = (PullToRefreshListView) findViewById(R.id.order_list_view);
        // Must be read before the first URL is built below, since that URL embeds it.
        customerId = UserInfoUtil.getCurUserCustomerId(XuanChuanZiLiaoActivity.this);

        inittopview();
        // Replaces the fixed title set just above with the service type name held in the shared
        // order info.
        setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());
        // The adapter is attached before any data is requested, so it starts with whatever
        // mListServiceType holds and is refreshed through setData.
        adapter = new ItemListAdapter(mContext);
        order_list_view.setAdapter(adapter);
        String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + id + "&visitChannel="
                +1+"&customerId="+customerId;
        // Loads the first tab's entries; the tab listeners are registered only after this request
        // is started.
        initData(url);

        tv_ziqiang.setOnClickListener(this);
        tv_canjirenjie.setOnClickListener(this);
    }

    /**
     * Calls the base implementation first, then notifyDataSetChanged so that getCount and getView
     * re-read mListServiceType.
     */
    @Override
    protected void setData() {
        super.setData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Packs two entries into each row: row p shows entry 2p on the left and entry 2p+1 on the
     * right. It reads the activity's mListServiceType directly and keeps no list of its own.
     */
    class ItemListAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Last computed row count, recomputed on every getCount call.
         */
        private int    gCount  = 0;

        public ItemListAdapter(Context context) {
            mContext = context;
        }

        /**
         * The row count is the entry count divided by two, rounded up: 5 entries give 5/2+1 = 3
         * rows, 4 give 2, and an empty list gives 0.
         */
        @Override
        public int getCount() {
            if(mListServiceType.size() % 2 ==0)
                gCount = (int)mListServiceType.size() / 2;
            else
                gCount = (int)mListServiceType.size() / 2 + 1;
            Log.i("zzzz", "gCount:" + gCount);
            return gCount;
        }

        @Override
        public Object getItem(int position) {
            return mListServiceType.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Entries are looked up afresh on each bind and on each click, so a row and its taps
         * follow the list's current contents.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemView listItemView = null;
            // Inflates and caches the child views on first use; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                listItemView = new ListItemView();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_hot_view, null);

                listItemView.ll_left_hot = (LinearLayout) convertView
                        .findViewById(R.id.ll_left_hot);
                listItemView.ll_right_hot_1 = (LinearLayout) convertView
                        .findViewById(R.id.ll_right_hot_1);
                listItemView.img_left_hot = (ImageView) convertView
                        .findViewById(R.id.img_left_hot);
                listItemView.img_right_hot_1 = (ImageView) convertView
                        .findViewById(R.id.img_right_hot_1);
                listItemView.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
                listItemView.tv_right = (TextView) convertView.findViewById(R.id.tv_right);

                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            // True when the row has a right-hand partner. With 5 entries, row 1 checks 3 < 5 and
            // shows entries 2 and 3, while row 2 checks 5 < 5 and falls to the single-entry
            // branch.
            if(position * 2 + 1 < mListServiceType.size()){
                // Reset to visible because a recycled row may come from a single-entry row that
                // hid this half.
                listItemView.ll_right_hot_1.setVisibility(View.VISIBLE);
                listItemView.tv_left.setText(mListServiceType.get(position * 2).cname);
                listItemView.tv_right.setText(mListServiceType.get(position * 2 + 1).cname);
                // Listeners are replaced on every bind so that a recycled row never keeps the
                // previous row's targets.
                listItemView.ll_right_hot_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openResUrl(mListServiceType.get(position * 2 + 1));
                    }
                });
                listItemView.ll_left_hot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openResUrl(mListServiceType.get(position * 2));
                    }
                });

                ServiceType_Cx st_left = mListServiceType.get(position * 2);
                ServiceType_Cx st_right = mListServiceType.get(position * 2 + 1);
                // Volley's image listener shows the default drawable while loading and the failure
                // drawable on error.
                ImageLoader.ImageListener listener_left = ImageLoader.getImageListener(listItemView.img_left_hot,
                        R.drawable.ad_net_default, R.drawable.ad_net_fail);
                if(st_left.img_url != null){
                    // Requests the image scaled to at most 450 by 150 pixels; an entry with no
                    // image URL issues no request.
                    mImageLoader.get(st_left.img_url, listener_left, 450, 150);
                }
                ImageLoader.ImageListener listener_right = ImageLoader.getImageListener(listItemView.img_right_hot_1,
                        R.drawable.ad_net_default, R.drawable.ad_net_fail);
                if(st_right.img_url != null){
                    mImageLoader.get(st_right.img_url, listener_right, 450, 150);
                }

            }else{
                listItemView.ll_left_hot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openResUrl(mListServiceType.get(position * 2));
                    }
                });
                listItemView.tv_left.setText(mListServiceType.get(position * 2).cname);
                // INVISIBLE rather than GONE keeps the right half's space in the row layout.
                listItemView.ll_right_hot_1.setVisibility(View.INVISIBLE);
                ServiceType_Cx st_left = mListServiceType.get(position * 2);
                ImageLoader.ImageListener listener_left = ImageLoader.getImageListener(listItemView.img_left_hot,
                        R.drawable.ad_net_default, R.drawable.ad_net_fail);
                if(st_left.img_url != null){
                    mImageLoader.get(st_left.img_url, listener_left, 450, 150);
                }
            }

            return convertView;
        }

        /**
         * Holder for one row's views, stored as that row's tag.
         */
        public final class ListItemView {
            public LinearLayout ll_left_hot;
            public LinearLayout ll_right_hot_1;
            public ImageView img_left_hot;
            public ImageView img_right_hot_1;
            public TextView tv_left;
            public TextView tv_right;
        }
    }

    /**
     * Handles both tab labels. It highlights the tapped one with its border drawable and white
     * text, clears the other's background and sets its text black, then reloads with that tab's
     * id.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.tv_ziqiang:
                tv_ziqiang.setBackgroundResource(R.drawable.top_border_left_checked);
                tv_canjirenjie.setBackgroundDrawable(null);
                tv_ziqiang.setTextColor(Color.WHITE);
                tv_canjirenjie.setTextColor(Color.BLACK);
                // Updating id before building the URL keeps the new request and the stored
                // selection in step.
                id = ziqiangbuxi_id;
                String url1 = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + id + "&visitChannel="
                        +1+"&customerId="+customerId;
                initData(url1);
                break;
            case R.id.tv_canjirenjie:
                tv_ziqiang.setBackgroundDrawable(null);
                tv_canjirenjie.setBackgroundResource(R.drawable.top_border_right_checked);
                tv_ziqiang.setTextColor(Color.BLACK);
                tv_canjirenjie.setTextColor(Color.WHITE);
                id = canjirenjie_id;
                String url2 = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + id + "&visitChannel="
                        +1+"&customerId="+customerId;
                initData(url2);
                break;

        }
    }
}

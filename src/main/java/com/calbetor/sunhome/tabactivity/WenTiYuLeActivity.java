/*
 * Tab screen with two switchable lists, chosen by tapping tv_ziqiang or tv_canjirenjie, each
 * loaded from the category query with a fixed parent id (37 or 38). The id field records the
 * current tab. It feeds both the query URL passed to the inherited initData and the icon that
 * ItemListAdapter draws on each row. When initData finishes, the overridden setData notifies the
 * adapter, which reads rows straight from the inherited mListServiceType. A row tap goes to
 * openResUrl.
 */
package com.calbetor.sunhome.tabactivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

    public class WenTiYuLeActivity extends TabBaseActivity implements View.OnClickListener {
    TextView tv_ziqiang,tv_canjirenjie;
	PullToRefreshListView order_list_view;
	private int huodongyugao_id = 37;
	private int wenhuatuandui_id = 38;
	/**
	 * Starting with huodongyugao_id makes the tv_ziqiang list the one loaded on entry.
	 */
	private int id = huodongyugao_id;
	int customerId ;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wentiyule);
        
        inittopview();
        setTitleText("文体娱乐");
        tv_ziqiang = (TextView)findViewById(R.id.tv_ziqiang);
        tv_canjirenjie = (TextView)findViewById(R.id.tv_canjirenjie);
        order_list_view = (PullToRefreshListView)findViewById(R.id.order_list_view);
        
  	   // customerId is read once here and reused by both tab click handlers.
  	   customerId = UserInfoUtil.getCurUserCustomerId(this);
  	   inittopview();
   	   // The title is set again, this time from the service type name stored in orderInfo.
   	   setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());
   	   // The adapter must exist before initData runs, because setData calls notifyDataSetChanged
   	   // on it.
   	   adapter = new ItemListAdapter(this.mContext);
   	   order_list_view.setAdapter(this.adapter);
   	   String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid="+id+"&visitChannel=1"+"&customerId=" + customerId;
       initData(url);
       
       tv_ziqiang.setOnClickListener(this);
       tv_canjirenjie.setOnClickListener(this);
	}
	
	@Override
	   protected void setData() {
	       super.setData();
	       // Notifying makes the list call getCount again, which re-reads mListServiceType
	       // directly.
	       adapter.notifyDataSetChanged();
	  }
	
	@Override
	public void onClick(View arg0) {
		Resources res =getResources();
        Drawable drawable_left_checked = res.getDrawable(R.drawable.top_border_left_checked);
        Drawable drawable_right_checked = res.getDrawable(R.drawable.top_border_right_checked);
		// The tapped tab gets its checked border and white text; the other loses its background
		// and turns black.
		switch (arg0.getId()) {
		case R.id.tv_canjirenjie:{
			tv_ziqiang.setBackgroundDrawable(null);
			tv_canjirenjie.setBackgroundDrawable(drawable_right_checked);
			tv_ziqiang.setTextColor(Color.BLACK);
			tv_canjirenjie.setTextColor(Color.WHITE);
			
			// id changes before initData, so rows redrawn after the list is cleared already use
			// the new tab's icon.
			id = wenhuatuandui_id;
			String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid="+id+"&visitChannel=1"+"&customerId=" + customerId;
		    initData(url);
			
			break;
		}
		case R.id.tv_ziqiang:{
			tv_ziqiang.setBackgroundDrawable(drawable_left_checked);
			tv_canjirenjie.setBackgroundDrawable(null);
			tv_ziqiang.setTextColor(Color.WHITE);
			tv_canjirenjie.setTextColor(Color.BLACK);
			
			id = huodongyugao_id;
			String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid="+id+"&visitChannel=1"+"&customerId=" + customerId;
		    initData(url);
			
			break;
		}
		}
		
	}
	ItemListAdapter adapter;
	class ItemListAdapter extends BaseAdapter {
        private Context mContext;

        public ItemListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mListServiceType.size();
        }

        @Override
        public Object getItem(int position) {
            return mListServiceType.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {
        	ListItemView listItemView;
            // A recycled row reuses the ListItemView kept in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
            	listItemView = new ListItemView();
            	convertView = LayoutInflater.from(mContext).inflate(
            			R.layout.item_wentiyule, null);
            	listItemView.im_type = (ImageView)convertView.findViewById(R.id.im_type);
            	listItemView.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            	listItemView.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            	listItemView.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            	convertView.setTag(listItemView);
            }else{
            	listItemView = (ListItemView)convertView.getTag();
            }
            // The icon shows which tab is active, not anything stored on the entry itself.
            if (id == huodongyugao_id) {
            	listItemView.im_type.setImageResource(R.drawable.huodongyugao_small);
            }else{
            	listItemView.im_type.setImageResource(R.drawable.wenhuatuandui_small);
			}
            
            // The entry content is rendered as HTML in the summary, and createTime is formatted by
            // DateUtil.formatDateD.
            listItemView.tv_content.setText(Html.fromHtml(mListServiceType.get(position).content));
            listItemView.tv_name.setText(mListServiceType.get(position).cname);
            listItemView.tv_time.setText(DateUtil.formatDateD(mListServiceType.get(position).createTime));
            
             
            // A new listener is attached on every bind so that a recycled view opens the entry at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openResUrl(mListServiceType.get(position));
                }
            });
            return convertView;
        }
        public final class ListItemView{
        	public ImageView im_type;
        	public TextView tv_name;
        	public TextView tv_content;
        	public TextView tv_time;
        }
      
    }
	
	 public void loadHtml(String html,WebView webView)
	    {
	        // Wraps the fragment in a full page with a device-width viewport and images scaled to
	        // 80% width, then loads it as UTF-8 HTML with no base URL.
	        webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><meta name='viewport' content='width=device-width, initial-scale=1' /><head><style>img{width:80%; height:auto;}</style></head><body>"+html+"</body></html>", "text/html", "utf-8",null);
	    }

}

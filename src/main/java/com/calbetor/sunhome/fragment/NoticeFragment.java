/*
 * A dialog fragment that shows a fixed list of four notice strings from the app's resources.
 * onCreateDialog inflates the layout, fills the resource-id list once, binds a ViewHolder-based
 * adapter to the list view and wraps it all in an AlertDialog with an empty title. Tapping the
 * notice text view dismisses the dialog.
 */
package com.calbetor.sunhome.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetor.sunhome.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NoticeFragment extends DialogFragment{
	private final String TAG = "NoticeFragment";
	/**
	 * Holds string resource ids rather than text; the adapter resolves them when binding each row.
	 */
	private List<Integer> noticeList = null;
	private NoticeAdapter adapter;
	private ListView noticeListView;
	private View view;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
	}
	
	public Dialog onCreateDialog(Bundle savedInstanceState){
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notice, null);
		TextView notice_textview = (TextView) view.findViewById(R.id.notice_textview);
		notice_textview.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				getDialog().dismiss();
			}
		});
		noticeListView = (ListView) view.findViewById(R.id.notice_list_view);
		// Must run before the adapter is set so getCount already sees all four entries.
		setNotice();
		adapter = new NoticeAdapter(getActivity());
		noticeListView.setAdapter(adapter);
		return new AlertDialog.Builder(getActivity()).setTitle("").setView(view).create();
	}
	
	private void setNotice(){
		// The null check keeps the list from being rebuilt or duplicated if the dialog is created
		// again on the same instance.
		if (noticeList == null)
		{
			noticeList = new ArrayList<Integer>();
			noticeList.add(R.string.integration_notice0);
			noticeList.add(R.string.integration_notice1);
			noticeList.add(R.string.integration_notice2);
			noticeList.add(R.string.integration_notice3);
		}
	}
	
	public class NoticeAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		
		public NoticeAdapter(Context context){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		
		public class ViewHolder {  
            public TextView content;  
        }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;  
            // Rows are inflated only when the ListView has no recycled view; otherwise the cached
            // holder avoids repeated findViewById calls.
            if (convertView == null) {  
                convertView = inflater.inflate(R.layout.listitem_integration_notice, null);  
                
                holder = new ViewHolder();  
  
                holder.content = (TextView) convertView.findViewById(R.id.tv_integration_notice);  
                
                convertView.setTag(holder);  
            } else {  
                holder = (ViewHolder) convertView.getTag();  
            }  
			
			// The Integer unboxes to int, so the TextView.setText(int) overload loads the string
			// resource with that id.
			holder.content.setText(noticeList.get(position));
			
			return convertView;
		}
		
		@Override
		public int getCount() {
			// Returns 0 while the list is still null, so the ListView shows no rows instead of
			// failing.
			return (noticeList == null ? 0 : noticeList.size());
		}
		
		@Override
		public Object getItem(int position) {
			return noticeList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
}

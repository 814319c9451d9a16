/*
 * A message board that lists the current user's suggestions and submits new ones. onCreateView
 * inflates the root once, reads the user's identity, and attaches an adapter with pull-to-refresh
 * turned off. onResume requests the first page of up to 50 suggestions when this instance has none
 * or when the static isRelogin flag is set. The response stores the list in suggestList and
 * attaches a new adapter that reads it directly. sumit URL-encodes the typed text and sends it
 * through feedback, which disables the button until a reply or error arrives. Tapping a row opens
 * ReplyMessageActivity with that suggestion's id.
 */
package com.calbetor.sunhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.ReplyMessageActivity;
import com.calbetor.sunhome.entity.SuggestEntity;
import com.calbetor.sunhome.entity.SuggestWrapper;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LYBanFragment extends BaseFragment {
    private View mRootView;
    private final String TAG = "LYBanFragment";
    PullToRefreshListView messageListView;
    MessageAdapter adapter;
    private RequestQueue mQueue;
    private List<SuggestEntity> suggestList;
    String authMark;
    int customerId;
    Button mBtRequest;
    EditText mEtRequest;
    /**
     * Static, so it is shared by every instance. It starts true, so the first onResume in the
     * process loads the list, and onResume sets it back to false.
     */
    public static Boolean isRelogin = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once, but the user's identity and the adapter are
        // refreshed every time the view is created.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_message_borad, container, false);
        }
        customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
        authMark = UserInfoUtil.getCurUserAuthMark(getActivity());

        messageListView = ((PullToRefreshListView) mRootView.findViewById(R.id.message_list_view));
        adapter = new MessageAdapter(getActivity());
        messageListView.setAdapter(adapter);
        // With pull-to-refresh disabled, the list reloads only through onResume.
        messageListView.setMode(PullToRefreshBase.Mode.DISABLED);

        return mRootView;
    }


    /**
     * 加载留言列表
     */
    private void initWordData(String url) {
        // Logs only the path so that the auth mark and customer id stay out of the log.
        Log.i(TAG, "url:" + url.split("\\?")[0]);
        // The loading dialog is closed in both the success and the error listener.
        showLoadingDlg();
        GsonRequest<SuggestWrapper> serviceTypeWrapperQuest = new GsonRequest<SuggestWrapper>(
                Request.Method.GET, url, SuggestWrapper.class, "",
                new Response.Listener<SuggestWrapper>() {
                    @Override
                    public void onResponse(SuggestWrapper suggestWrapper) {
                        closeLoadingDlg();
                        // The whole list is replaced. A new adapter is attached instead of
                        // notifying the old one, so the rows are bound again from suggestList.
                        suggestList = suggestWrapper.data;
                        messageListView = ((PullToRefreshListView) mRootView.findViewById(R.id.message_list_view));
                        adapter = new MessageAdapter(getActivity());
                        messageListView.setAdapter(adapter);
                        messageListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDlg();
                // On failure the list is cleared and the adapter notified, so the screen shows no
                // rows rather than stale ones.
                suggestList = null;
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(getActivity()).getAPIRequestQueue()
                .add(serviceTypeWrapperQuest);
    }

    //提交意见
    public void sumit() {
        String strrequest = mEtRequest.getText().toString();
        // Only a truly empty string is rejected; text made only of spaces is still submitted.
        if (strrequest.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "意见为空，请重新输入", Toast.LENGTH_LONG).show();
        } else {
            // If encoding failed, the empty default would be sent as desc. UTF-8 is always
            // supported on Java platforms, so in practice the catch branch does not run.
            String descUTF8 = "";
            try {
                descUTF8 = URLEncoder.encode(strrequest, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String url = WorldData.BaseHttp + "/MyService/addSuggest?";
            // The encoded text goes in as desc. For example, "hi there" becomes "hi+there" and "意"
            // becomes "%E6%84%8F".
            String query = "authMark=" + authMark + "&customerId=" + customerId + "&desc=" + descUTF8;
            url = url + query;
            feedback(url);
        }

    }

    protected void feedback(String url) {
        // The button stays unclickable until one of the two listeners turns it back on, which
        // prevents duplicate submissions while a request is in flight.
        mBtRequest.setClickable(false);
        // A separate queue, made on the first submission, is used instead of the shared helper
        // queue.
        if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        // With a null request body, Volley's JsonObjectRequest sends a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i(TAG, "response:" + response);
                    // The value of ret is read but not compared. If the field is missing, getInt
                    // throws, and the catch branch re-enables the button without clearing the text
                    // or showing the toast.
                    response.getInt("ret");
                    mEtRequest.setText("");
                    Toast.makeText(getActivity(), "意见已上传", Toast.LENGTH_SHORT).show();
                    mBtRequest.setClickable(true);
                } catch (JSONException e) {
                    mBtRequest.setClickable(true);
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path re-enables the button so the user can submit again.
                Log.e(TAG, "login" + error.getMessage(), error);
                mBtRequest.setClickable(true);
            }
        });
        mQueue.add(jsonObjectRequest);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list loads when this instance has no data yet, or after other code sets the static
        // flag to true again; the flag is shared across all instances.
        if (isRelogin || suggestList == null) {
            // Always requests page 1 with a page size of 50, so at most 50 suggestions are shown.
            String wordgurl = WorldData.BaseHttp + "/BaseData/querySuggestInfo?authMark=" + authMark + "&customerId=" + customerId + "&pageNum=" + 1 + "&pageSize=50";
            initWordData(wordgurl);
            // The flag is cleared as soon as the request is issued, not when it succeeds, so a
            // failed load is retried only while suggestList stays null.
            isRelogin = false;
        }
    }

    public class MessageAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public MessageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return suggestList == null ? 0 : suggestList.size();
        }

        @Override
        public Object getItem(int position) {
            return suggestList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_words, null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
                holder.replyFlag = (ImageView) convertView.findViewById(R.id.replyFlag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.content.setText(suggestList.get(position).description);
            holder.createTime.setText(DateUtil.formatEndateToChStrDate(suggestList.get(position).createDate));
            // A replyId of -1 selects the hongyuan_1 drawable, and any other value selects
            // huiyuan_1.
            if (suggestList.get(position).replyId == -1) {
                holder.replyFlag.setImageResource(R.drawable.hongyuan_1);
            } else {
                holder.replyFlag.setImageResource(R.drawable.huiyuan_1);
            }

            // Recycled rows get a new listener on each bind, so a tap always uses the position
            // currently shown in that row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //带参跳转
                    int id = suggestList.get(position).id;
                    Log.i(TAG, "" + id);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReplyMessageActivity.class);
                    // The receiving activity gets the suggestion id as an int extra under the key
                    // "suggestId".
                    intent.putExtra("suggestId", id);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView content;
            public TextView createTime;
            public ImageView replyFlag;
        }
    }

}

/*
 * Shows the chat rooms tied to one order and opens a video room when a row is tapped. onCreate
 * reads orderId from the intent and only then calls doQueryVideoMeetings, because the request URL
 * is built from that field. The Volley success listener turns each row of the "data" array into an
 * AnyChatMeeting and sets a fresh MeetingListAdapter on the list. An empty result becomes a single
 * placeholder row with roomId "-1", which the click handler answers with a toast instead of a room
 * entry. onRestart runs the query again, so the list reloads whenever the screen comes back.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calbetor.sunhome.entity.AnyChatMeeting;
import com.calbetor.sunhome.utils.AnychatHelper;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.WarningDialog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室列表
 */
public class AnyChatRoomListActivity extends BaseActivity {
    private final static String TAG = "AnyChatRoomList";
    private ListView lvAffairsGuid;
    private String orderId;
    /**
     * A new list is made at the start of each query and then filled by the response listener; the
     * adapter built from it is what the ListView shows.
     */
    private List<AnyChatMeeting> mList;//会议室列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list_cx);
        inittopview();
        setTitleText("会议室列表");
        lvAffairsGuid = (ListView) findViewById(R.id.id_lv);
        //记录是哪笔订单
        orderId = getIntent().getStringExtra("orderId");
        //获取订单关联的房间号
        doQueryVideoMeetings();
        //设置item点击事件
        lvAffairsGuid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the adapter on show, as mList is replaced as soon as a new
                // query starts.
                AnyChatMeeting cm = (AnyChatMeeting) parent.getItemAtPosition(position);
                // "-1" is the roomId of the placeholder row that doQueryVideoMeetings adds when
                // the server returns no rooms.
                if (!"-1".equals(cm.roomId)) {
                    // The current user's card id is passed as this side's ID, and the row's
                    // creator id is passed as the server ID.
                    String myID = UserInfoUtil.getCurUserCardId(AnyChatRoomListActivity.this);
                    gotoAnychatVideo(cm.roomId, myID, cm.createId);
                } else {
                    Toast.makeText(AnyChatRoomListActivity.this, "暂无会议室", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 跳转到视频界面
     */
    private void gotoAnychatVideo(String roomid, String myID, String serverID) {
        AnychatHelper.enterCallRoomFromSvr(this, roomid, myID, serverID);
    }

    /**
     * Fills the list with one fixed meeting (room "1", creator "-707") and sets the adapter
     * directly, with no server request.
     */
    private void doQueryVideoMeetingsDemo() {
        mList = new LinkedList<>();
        AnyChatMeeting meeting_cx = new AnyChatMeeting();
        meeting_cx.createId = "-707";
        meeting_cx.roomId = "1";
        meeting_cx.roomName = "Hello";

        mList.add(meeting_cx);
        MeetingListAdapter saImageItems = new MeetingListAdapter(this, mList);
        lvAffairsGuid.setAdapter(saImageItems);
    }


    /**
     * 查询该订单关联的会议室
     */
    private void doQueryVideoMeetings() {
        mList = new LinkedList<>();
        // String concatenation puts the value of orderId into the query as it is, with cloudType
        // fixed at 2; for orderId "A1" the URL is BaseHttp followed by
        // "/MyRegistion/queryChatRoom?orderId=A1&cloudType=2".
        String url = WorldData.BaseHttp + "/MyRegistion/queryChatRoom?orderId=" + orderId
                + "&cloudType=2";
        Log.i(TAG, "url:" + url);
        UserInfoUtil.getCurUserCardId(this);
        // With a null request body, this JsonObjectRequest constructor sends a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i(TAG, "message:" + response);
                            // getJSONArray throws if "data" is missing or is not an array; the
                            // catch below then leaves the ListView on whatever adapter it already
                            // had.
                            JSONArray jsonarray = response.getJSONArray("data");
                            Log.i(TAG, "查询到会议室个数" + jsonarray.length());
                            for (int i = 0; i < jsonarray.length(); i++) {
                                // Each row is a positional array: index 0 is the room name, 1 the
                                // room id and 2 the creator id. optInt gives 0 for a missing or
                                // non-numeric entry, so ["Room A", 12, 7] becomes roomName "Room
                                // A", roomId "12", createId "7", while a row with no id becomes
                                // roomId "0".
                                JSONArray row = (JSONArray) jsonarray.get(i);
                                AnyChatMeeting meeting_cx = new AnyChatMeeting();
                                meeting_cx.createId = "" + row.optInt(2);
                                meeting_cx.roomId = "" + row.optInt(1);
                                meeting_cx.roomName = row.optString(0);

                                mList.add(meeting_cx);
                            }
                            // The placeholder keeps the list from showing as blank and is caught
                            // by the "-1" check in the click handler.
                            if (mList.size() == 0) {
                                Log.i(TAG, "未查询到会议室");
                                AnyChatMeeting meeting_cx = new AnyChatMeeting();
                                meeting_cx.createId = "-1";
                                meeting_cx.roomId = "-1";
                                meeting_cx.roomName = "暂无会议室";
                                mList.add(meeting_cx);
                            }
                            // A new adapter is set on each successful response, replacing the one
                            // from any earlier query.
                            MeetingListAdapter saImageItems = new MeetingListAdapter(AnyChatRoomListActivity.this, mList);
                            lvAffairsGuid.setAdapter(saImageItems);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(TAG, "e:" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is shown as a short toast and also logged with its stack
                        // trace.
                        Toast.makeText(getApplicationContext(), "获取订单对应房间失败，原因：" + error.toString(), Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "e:" + error.getMessage(), error);
                    }
                }
        );

        // The request goes on the shared queue from VolleyHelper, and Volley delivers both
        // listeners on the main thread, so they can touch the views directly.
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(jsonObjectRequest);
    }

    protected void showWaringDialog(Context context) {
        final WarningDialog warningDialog = new WarningDialog(context, "警告", "获取数据错误", "确定", "取消");
        warningDialog.show();
        warningDialog.setClicklistener(new WarningDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                warningDialog.dismiss();
            }

            @Override
            public void doCancel() {
                warningDialog.dismiss();
            }

            @Override
            public void doOperate() {
                warningDialog.dismiss();
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each reload resets mList before the request goes out.
        doQueryVideoMeetings();
    }
}

/*
 * Loads one booking order by the id passed in the intent, fills the detail screen with its fields
 * and progress track, then works out how the customer can reach the supplier. onCreate builds the
 * views and calls startRequest1. Its reply goes through mHandler (what 0), which renders the
 * order, sets video_type from serviceWay and calls reloadOrderData. Depending on IM_TYPE, that
 * either fetches the chat operator id (what 1, which tints ivIm by the ECDevice online state) or
 * runs the chain qryAnychatSupply, handleAnychatSupply, aueryAnychatUserOnline,
 * queryAnychatServerLoginOnly. Clicks go through querySupplierIsLogin and rely on supplierId,
 * chat_operator_id and anychat_jobnumbers_online, which earlier replies fill; before those arrive,
 * the clicks use the field defaults.
 */
package com.calbetor.sunhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;
import com.yuntongxun.ecdemo.ui.videomeeting.VideoconferenceConversation;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.OrderDetailEntity;
import com.calbetor.sunhome.entity.ResultWraper;
import com.calbetor.sunhome.fragment.MyProfileFragment;
import com.calbetor.sunhome.utils.AnychatHelper;
import com.calbetor.sunhome.utils.PreferenceHelper;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.ExpandListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Serves as the log tag and as the Volley tag on every request this activity queues.
     */
    private final String TAG = "OrderDetailActivity";
    /**
     * Read from the "orderId" intent extra in onCreate, then sent with every order, chat and
     * meeting-room request.
     */
    private String orderId;
    /**
     * Set from UserInfoUtil in onCreate and again in startRequest1, but qrySupChatForOrder
     * overwrites it from the "sunhome" preferences key "customerId".
     */
    private int customerId;
    private String authMark;
    private VolleyHelper volleyHelper;
    /**
     * Opened as the "sunhome" preferences in onCreate; getVideoCreditsFlag reads "VideoFlag" from
     * it and localEditor writes that key back.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor localEditor;

    private TextView orderState;
    private TextView yuyueTime;
    private TextView customerName;
    private TextView customerPhone;
    private TextView address;
    private TextView note;
    private TextView supName;
    /**
     * Set from the order reply and passed as the display name when text chat is started.
     */
    private String supNameString;//对应着supPhone

    private TextView serviceContent;
    private TextView serviceType;
    private TextView servicePrice;
    private TextView payWay;
    private TextView orderPrice;
    private TextView couponPrice;
    private TextView actualPay;

    private TextView orderNumber;
    private TextView tradeNumber;
    private TextView tradeTime;
    private ImageView ivCall;

    private String supplierId;
    /**
     * Dialled as it stands if the call icon is tapped before the order detail reply replaces it
     * with data.supPhone.
     */
    private String supPhone = "123456789";

    private LinearLayout ll_im;
    private LinearLayout ll_im_refrech;
    private LinearLayout ll_meet;

    ExpandListView listView;

    /**
     * Holds {name, time} rows built by getLiuChengJson. OrderActionAdapter reads this field
     * directly, so it is reassigned before a new adapter is attached.
     */
    private JSONArray allJsonArray = new JSONArray();

    /**
     * Filled only by the what-1 reply of qrySupChatForOrder and stays null until then. Text chat
     * uses it as the peer id, and handleVideoCall uses it for the contact lookup.
     */
    private String chat_operator_id;
    /**
     * A value of 2 selects the ECDevice/VideoconferenceConversation path and 1 selects the Anychat
     * path. It is overwritten in initView from PreferenceHelper. With any other value,
     * reloadOrderData and gotoMeetingRoom do nothing.
     */
    private int IM_TYPE = 2;
    /**
     * Set by the order reply from serviceWay. Only 0 makes handleAnychatSupply go on to check
     * which job numbers are online.
     */
    private int video_type = 1;//预约视频1， 热线呼叫视频0

    Button im_btn;
    Button im_btn_video;
    ImageView ivIm;

    TextView tvOnline;

    /**
     * Keys are the opType strings from the order reply; "" covers an empty code. An opType with no
     * entry returns null, which the string concatenation in the handler prints as the text null.
     */
    public static Map<String,String> orderStateMap = new HashMap<String,String>();
    static {
        orderStateMap.put("0","已取消");
        orderStateMap.put("1","已下单");
        orderStateMap.put("2","已接单");
        orderStateMap.put("3","已出发");
        orderStateMap.put("4","已到达");
        orderStateMap.put("5","已完成");
        orderStateMap.put("6","已付费");
        orderStateMap.put("7","已评价");
        orderStateMap.put("17","未咨询");
        orderStateMap.put("","状态未知");

    }
    /**
     * Keyed by the payWay string of the order reply; codes other than "1", "2" and "" return null.
     */
    public static Map<String,String> payWayMap = new HashMap<String,String>();
    static {
        payWayMap.put("1", "在线支付");
        payWayMap.put("2", "货到付款");
        payWayMap.put("", "未知");
    }
    /**
     * Keyed by the order's type string; the label is shown inside parentheses by String.format,
     * which prints a missing entry as null.
     */
    public static Map<String,String> serviceTypeMap = new HashMap<String,String>();
    static {
        serviceTypeMap.put("1","上门服务类");
        serviceTypeMap.put("2","非上门服务类");
        serviceTypeMap.put("","未知");
    }
    /**
     * Labels in the same order as codes 0 to 7 of orderStateMap, so index i matches code i; code
     * 17 has no slot here.
     */
    public static String[] order_state_list = {
            "已取消",
            "已下单",
            "已接单",
            "已出发",
            "已到达",
            "已完成",
            "已付费",
            "已评价",
    };

    /**
     * Gson target for the data object of the qrySupChatForOrder reply; the id defaults to "" when
     * the field is absent.
     */
    public class ChatEntity {
        public String chat_operator_id = "";
    }

    /**
     * Whole qrySupChatForOrder reply as Gson maps it; only data is read, in handler case 1.
     */
    public class ChatResultEntity {
        public ChatEntity data;
        public String desc;
        public String ret;
    }

    /**
     * Job numbers returned by querySupplyId. aueryAnychatUserOnline copies the ones found online
     * into the list below, and the first online entry becomes the userName in userInfo requests.
     */
    private List<String> anychat_jobnumbers;//全部服务员工编号
    private List<String> anychat_jobnumbers_online; //在线服务员编号

    /**
     * Must run after setContentView, since every findViewById here depends on that layout.
     * Listeners attached here read supplierId and the other reply-filled fields only when clicked,
     * not at attach time.
     */
    private void initView() {
        inittopview();
        super.setTitleText("订单详情");
        AnychatHelper.initialIMType(this);
        orderState = (TextView) findViewById(R.id.orderState);
        yuyueTime = (TextView) findViewById(R.id.yuyueTime);
        ll_im = (LinearLayout) findViewById(R.id.ll_im);
        im_btn_video = (Button) findViewById(R.id.im_btn_video);

        ll_im_refrech = (LinearLayout) findViewById(R.id.ll_im_refrech);
        // Hidden from the start. Its click reruns only the chat lookups through reloadOrderData,
        // not the order detail request.
        ll_im_refrech.setVisibility(View.GONE);
        ll_im_refrech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDlg();
                reloadOrderData();
            }
        });

        // The hard-coded default of 2 lasts only until this read from PreferenceHelper.
        IM_TYPE = PreferenceHelper.getInstance(this).getIMType();

        ll_meet = (LinearLayout) findViewById(R.id.ll_meet);
        ll_meet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMeetingRoom();
            }
        });

        im_btn = (Button) findViewById(R.id.im_btn);

        // The ll_im row and im_btn both ask for text chat (type 1), and im_btn_video asks for
        // video (type 0). supplierId is null until the order reply arrives.
        ll_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                querySupplierIsLogin(supplierId, 1);

            }
        });

        im_btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                querySupplierIsLogin(supplierId, 0);
            }
        });

        im_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querySupplierIsLogin(supplierId, 1);

            }
        });

        customerName = (TextView) findViewById(R.id.customerName);
        customerPhone = (TextView) findViewById(R.id.customerPhone);
        address = (TextView) findViewById(R.id.address);
        note = (TextView) findViewById(R.id.note);
        supName = (TextView) findViewById(R.id.supName);

        serviceContent = (TextView) findViewById(R.id.serviceContent);
        serviceType = (TextView) findViewById(R.id.serviceType);
        servicePrice = (TextView) findViewById(R.id.servicePrice);
        payWay = (TextView) findViewById(R.id.payWay);
        orderPrice = (TextView) findViewById(R.id.orderPrice);
        couponPrice = (TextView) findViewById(R.id.couponPrice);
        actualPay = (TextView) findViewById(R.id.actualPay);

        orderNumber = (TextView) findViewById(R.id.orderNumber);
        tradeNumber = (TextView) findViewById(R.id.tradeOrderNumber);
        tradeTime = (TextView) findViewById(R.id.tradeTime);

        ivCall = (ImageView) findViewById(R.id.ivCall);
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialler with the number filled in but places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + supPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The icon's colour filter is switched between greyscale and normal by handler case 1.
        ivIm = (ImageView) findViewById(R.id.ivIm);
        tvOnline = (TextView) findViewById(R.id.tv_server_online);
        tvOnline.setVisibility(View.GONE);
    }

    /**
     * Dispatches on IM_TYPE. The two tests are separate, but only one can match a given value.
     */
    private void reloadOrderData()
    {
       if (IM_TYPE == 2)
           qrySupChatForOrder(orderId);
       if (IM_TYPE == 1)
           qryAnychatSupply(orderId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();
        orderId = getIntent().getStringExtra("orderId");
        settings = getSharedPreferences("sunhome", 0);
        localEditor = settings.edit();
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);
        volleyHelper = VolleyHelper.getInstance(this);
        // Starts the whole request chain; every other lookup waits on this reply, through handler
        // case 0.
        startRequest1(orderId);
    }

    /**
     * Caches a row's four views on the recycled convertView through setTag, so getView skips
     * findViewById on reuse.
     */
    public class ViewHolder {
        public TextView server_name;
        public TextView order_time;
        public ImageView yuan;
        public ImageView huiyuan;
    }

    /**
     * Reads the activity's allJsonArray each time it is asked, not a copy. Rows are addressed only
     * by position, so getItem and getItemId return fixed values.
     */
    public class OrderActionAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public OrderActionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            Log.i(TAG, "allJsonArray.length():" + allJsonArray.length());
            return allJsonArray.length();

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, which is why InflateParams is suppressed on this
                // method.
                convertView = inflater.inflate(R.layout.item_liucheng_line, null);
                holder = new ViewHolder();
                holder.server_name = (TextView) convertView.findViewById(R.id.action_state);
                holder.yuan = (ImageView) convertView.findViewById(R.id.yuan_imageview);
                holder.huiyuan = (ImageView) convertView.findViewById(R.id.huiyuan_imageview);
                holder.order_time = (TextView) convertView.findViewById(R.id.action_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position 0 is the first segment of trackInfo. It gets the filled dot and blue text
            // (0xFF0099D9), and every other row gets the other dot and black text. Both branches
            // set every view, because a recycled row would otherwise keep the highlight.
            if (position == 0) {//当position==0时即第一条记录则要设置yuan是显示， huiyuan
                holder.yuan.setVisibility(View.VISIBLE);
                holder.huiyuan.setVisibility(View.GONE);
                holder.server_name.setTextColor(0xFF0099D9);
                holder.order_time.setTextColor(0xFF0099D9);
            } else {
                holder.huiyuan.setVisibility(View.VISIBLE);
                holder.yuan.setVisibility(View.GONE);
                holder.server_name.setTextColor(0xFF000000);
                holder.order_time.setTextColor(0xFF000000);
            }

            //定义JSONObject对象
            JSONObject json ;
            try {
                // getLiuChengJson always puts both "name" and "time" strings, so for arrays it
                // builds, these reads find both keys.
                json = allJsonArray.getJSONObject(position);
                Log.i(TAG, "name:" + json.getString("name"));
                Log.i(TAG, "time:" + json.getString("time"));
                holder.server_name.setText(json.getString("name"));
                holder.order_time.setText(json.getString("time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Built as a field on the main thread with the no-argument constructor, so handleMessage runs
     * on the UI thread. Each message first closes the loading dialog.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            closeLoadingDlg();
            switch (msg.what)
            {
                // Order detail reply from startRequest1.
                case 0: {
                    OrderDetailEntity response = (OrderDetailEntity)msg.obj;
                    supplierId = response.data.supId;
                    // Shows the state label, then "|", then supplierId.
                    orderState.setText("状		态：" + orderStateMap.get(response.data.opType)+"|"+supplierId);//不知道是什么
                    yuyueTime.setText("预约时间： " + response.data.startTime + "至\n                    " + response.data.endTime);
                    // The time text is set even when empty; the whole llYuyueTime row is then
                    // hidden if startTime is null or has no characters.
                    if (response.data.startTime==null||response.data.startTime.length()<=0){
                        LinearLayout l = (LinearLayout) findViewById(R.id.llYuyueTime);
                        l.setVisibility(View.GONE);
                    }
                    customerName.setText("服务人员：" + response.data.consumerName);
                    customerPhone.setText(response.data.callInNumber);
                    address.setText("服务地址：" + response.data.contactAddress);
                    Log.i(TAG, "response.data.contactAddress:"+response.data.contactAddress);
                    note.setText("备注：" + response.data.notes);
                    supName.setText("商家：" + response.data.supName);//这个对应着supPhone
                    supNameString = response.data.supName;
                    supPhone = response.data.supPhone;
                    serviceContent.setText("服务描述：" + response.data.serviceContent);//serviceName,这个叫什么
                    // For example, type "1" is looked up in serviceTypeMap and its label is shown
                    // between parentheses.
                    serviceType.setText(String.format("(%s)", serviceTypeMap.get(response.data.type)));
                    // servicePrice and orderPrice both come from data.orderPrice. fenToYuan turns
                    // "1999" into "19.99".
                    servicePrice.setText("￥"+fenToYuan(response.data.orderPrice)); //这个可能有问题
                    payWay.setText(payWayMap.get(response.data.payWay));
                    orderPrice.setText("￥"+fenToYuan(response.data.orderPrice));
                    couponPrice.setText("-￥"+fenToYuan(response.data.couponPrice));
                    actualPay.setText("实付：        ￥"+fenToYuan(response.data.actualPay));//这个可以是payPrice
                    orderNumber.setText("单号：" + response.data.orderNumber);
                    tradeNumber.setText("交易单号：" + response.data.payNumber);
                    tradeTime.setText("下单时间：" + response.data.createDate);
                    // The list is found and given a new adapter on every order reply, so the track
                    // shown always matches the latest reply.
                    listView = (ExpandListView) findViewById(R.id.liucheng);//流程
                    allJsonArray=getLiuChengJson(response.data.trackInfo);
                    adapter = new OrderActionAdapter(OrderDetailActivity.this);
                    listView.setAdapter(adapter);
                    // serviceWay "0" leaves only the text chat button and sets video_type to 1.
                    // Any other value, null included, shows the video button and meeting row and
                    // sets video_type to 0.
                    if ("0".equals(response.data.serviceWay))
                    {
                        im_btn_video.setVisibility(View.GONE);
                        ll_meet.setVisibility(View.GONE);
                        im_btn.setVisibility(View.VISIBLE);
                        video_type = 1;//下单服务1, 呼叫服务0
                    }
                    else
                    {
                        im_btn_video.setVisibility(View.VISIBLE);
                        ll_meet.setVisibility(View.VISIBLE);
                        im_btn.setVisibility(View.GONE);
                        video_type = 0;
                    }

                    // Runs after video_type is set, because handleAnychatSupply reads it when the
                    // supply reply arrives.
                    reloadOrderData();
                    break;
                }
                // Chat operator reply from qrySupChatForOrder.
                case 1:
                {
                    final OrderDetailActivity.ChatResultEntity chatResultEntity = (OrderDetailActivity.ChatResultEntity)msg.obj;

                        // An empty or missing id greys the icon with a zero-saturation matrix, and
                        // chat_operator_id keeps its earlier value.
                        if (chatResultEntity.data.chat_operator_id == null || chatResultEntity.data.chat_operator_id.equals("")) {

                            ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0);
                            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                                    matrix);
                            ivIm.setColorFilter(filter);
                        } else {
                            Log.i(TAG, "chatResultEntity.data.chat_operator_id:" + chatResultEntity.data.chat_operator_id);
                            chat_operator_id = chatResultEntity.data.chat_operator_id;
                            // The state arrives asynchronously. Only errorCode 200 with a non-null
                            // state counts as an answer. Online restores the icon with an identity
                            // ColorMatrix, and offline or a failed lookup greys it.
                            ECDevice.getUserState(chatResultEntity.data.chat_operator_id, new ECDevice.OnGetUserStateListener() {
                                @Override
                                public void onGetUserState(final ECError ecError, final ECUserState userState) {
                                    Log.i(TAG, "userState:" + userState);
                                    if (ecError.errorCode == 200 && userState != null) {
                                        if (userState.isOnline()) {
                                            chat_operator_id = chatResultEntity.data.chat_operator_id;
                                            ColorMatrix matrix = new ColorMatrix();
                                            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                                                    matrix);
                                            ivIm.setColorFilter(filter);
                                        } else {
                                            chat_operator_id = chatResultEntity.data.chat_operator_id;
                                            ColorMatrix matrix = new ColorMatrix();
                                            matrix.setSaturation(0);
                                            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                                                    matrix);
                                            ivIm.setColorFilter(filter);
                                        }
                                    } else {
                                        ColorMatrix matrix = new ColorMatrix();
                                        matrix.setSaturation(0);
                                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                                                matrix);
                                        ivIm.setColorFilter(filter);
                                        LogUtil.e(TAG, "getUserState fail");
                                    }
                                }
                            });
                        }
                }
            }
        }
    };

    //获取liucheng的json
    private JSONArray getLiuChengJson(String info){

        // Parses a track string such as "Ordered#09:00|Accepted#09:30" into two {name, time} rows.
        // An empty string gives an empty array. The pipe is escaped because split takes a regex,
        // and an unescaped "|" would split between every character.
        JSONArray jsonNArray = new JSONArray();
        if (!info.equals("")) {
            String[] actionList = info.split("\\|");


            //定义JSONObject对象
            JSONObject jsonObject ;

            Log.i(TAG, "info:" + info);
            Log.i(TAG, "actionList:" + actionList.length);
            for (int i = 0; i < actionList.length; i++) {
                Log.i(TAG, "actionList[i]:" + actionList[i]);

                //第一次分割
                String[] action = actionList[i].split("#");
                // Skips segments without a time. For example, "Ordered" and "Ordered#" both give
                // length 1, since split drops trailing empty strings. Parts after a second "#" are
                // ignored.
                if (action.length < 2) {
                    continue;
                }

                jsonObject = new JSONObject();

                try
                {
                    jsonObject.put("name",action[0]);
                    jsonObject.put("time",action[1]);
                    jsonNArray.put(jsonObject);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return jsonNArray;
    }

    OrderActionAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume but stopped only in onDestroy, so it stays started while the
        // activity is paused.
        AnychatHelper.startAnyChatService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnychatHelper.stopAnyChatService(this);
    }

    /**
     * Parses the amount as an int count of fen and divides by 100 to two decimals: "250" gives
     * "2.50". A null, non-numeric or out-of-int-range value is swallowed and returns "".
     * String.format uses the default locale, so the decimal mark follows it.
     */
    private String fenToYuan(String fen)
    {
        String s = "";
        try
        {
            int iFen = Integer.parseInt(fen);
            double dYuan = iFen*1.0/100;
            s = String.format("%.2f", dYuan);
        }
        catch(Exception e)
        {
        }
        return s;
    }

    /**
     * Both targets receive orderId. IM_TYPE 2 opens VideoconferenceConversation, and IM_TYPE 1
     * opens AnyChatRoomListActivity.
     */
    private void gotoMeetingRoom()
    {
        if (IM_TYPE == 2) {
            Intent it = new Intent(this, VideoconferenceConversation.class);
            it.putExtra("orderId", orderId);
            startActivity(it);
        }
        if (IM_TYPE==1)
        {
            Intent intent = new Intent();
            intent.putExtra("orderId", orderId);
            intent.setClass(this, AnyChatRoomListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Hands the anyChatCustId from a userInfo reply to AnychatHelper to place the call.
     */
    private void gotoAnyChatIM(int id)
    {
        AnychatHelper.callUserIDFromSvr(this, id);
    }
    private void waitAnyChatIM()
    {
    }
    /**
     * Shows the online label. queryAnychatServerLoginOnly calls it once a userInfo reply parses.
     */
    private void askUserVideoCall(int id)
    {
        tvOnline.setVisibility(View.VISIBLE);
        tvOnline.setText("服务商在线!");
    }

    /**
     * Shows the offline label and a notification dialog through BaseActivity. It is used for an
     * empty online list and for userInfo replies missing expected keys.
     */
    private void askUserVideoWaiting()
    {
        tvOnline.setVisibility(View.VISIBLE);
        tvOnline.setText("服务商不在线!");
        super.showNotifyMessage("服务商不在线！", "服务商不在线，无法提供视频服务");
    }

    /**
     * Takes credentials from the "sunhome" preferences, not UserInfoUtil. The reply goes to
     * mHandler as what 1, and a network error closes the activity.
     */
    private void qrySupChatForOrder(String orderId) {

        customerId = settings.getInt("customerId", 0);
        authMark = settings.getString("authMark", "");
        String url = String.format(WorldData.BaseHttp + "/MyService/qrySupChatForOrder?authMark=%s&order_id=%s&customerId=%s",
                authMark, orderId, customerId);
        // The token is replaced by *** before the URL is logged.
        Log.i(TAG, "url:" + url.replace("authMark=" + authMark, "authMark=***"));
        GsonRequest<ChatResultEntity> rawDataRequest = new GsonRequest<ChatResultEntity>(
                com.android.volley.Request.Method.GET,
                url,
                ChatResultEntity.class,
                "cookie-token",
                new Response.Listener<ChatResultEntity>() {
                    @Override
                    public void onResponse(ChatResultEntity response) {
                        // Closes the dialog that the refresh row shows; the handler closes it
                        // again, which covers the path where startRequest1 opened it.
                        closeLoadingDlg();
                        Log.i(TAG, response.toString());
                        Message msg = new Message();
                        msg.obj = response;
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finish();
            }
        });
        rawDataRequest.setTag(TAG);
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
    }

    /**
     * Sends no credentials, only orderId. The reply is handled directly in the Volley callback
     * rather than through mHandler, and an error closes the activity.
     */
    private void qryAnychatSupply(String orderId)
    {
        String url = String.format(WorldData.BaseHttp + "/BaseData/querySupplyId?orderId=%s"
               , orderId);
        Log.i(TAG, "url:" + url);
        GsonRequest<OrderDetailEntity> rawDataRequest = new GsonRequest<OrderDetailEntity>(
                com.android.volley.Request.Method.GET,
                url,
                OrderDetailEntity.class,
                "cookie-token",
                new Response.Listener<OrderDetailEntity>() {
                    @Override
                    public void onResponse(OrderDetailEntity response) {
                        Log.i(TAG, response.toString());
                        handleAnychatSupply(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "e:" + error.getMessage(), error);
                finish();
            }
        });
        rawDataRequest.setTag(TAG);
        rawDataRequest.setShouldCache(false);

        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
    }

    /**
     * Stores the job numbers. Only a video order (video_type 0) with at least one job number goes
     * on to the online check; otherwise the chain ends here.
     */
    private void handleAnychatSupply(OrderDetailEntity res)
    {
        Log.i(TAG, "服务员数量" + (res.data.jobnumbers == null ? 0 : res.data.jobnumbers.size()));
        anychat_jobnumbers = res.data.jobnumbers;
        if (video_type == 0)
        {
            if (anychat_jobnumbers != null && anychat_jobnumbers.size() > 0)
            {
                aueryAnychatUserOnline();
            }
        }
    }

    /**
     * Uses the first online job number, or "0" when none is known. The sign is the hex MD5 of the
     * uid joined to the app id string by "&", and the uid is also sent as userName. A reply with
     * userInfo.anyChatCustId and isLogin marks the supplier online; missing keys take the offline
     * path.
     */
    private void queryAnychatServerLoginOnly()
    {
        String uid = "0";
        if (anychat_jobnumbers_online != null && anychat_jobnumbers_online.size() > 0)
        {
            uid = anychat_jobnumbers_online.get(0);
        }
        String url_even = uid + "&YOUR_ANYCHAT_APP_ID";
        String si = md5(url_even);
        String url = String.format("http://anychat-server.example:8131/business/userInfo?appId=YOUR_ANYCHAT_APP_ID&sign=%s&userName=%s", si, uid);
        Log.i(TAG, "url：" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            Log.i(TAG, "ANYCHAT userInfo :" + jsonObject.toString());
                            JSONObject userInfo = jsonObject.getJSONObject("userInfo");
                            int anyChatID = userInfo.getInt("anyChatCustId");
                            int isLogin = userInfo.getInt("isLogin");
                            askUserVideoCall(anyChatID);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(TAG, "e:" + e.toString());
                            Toast.makeText(OrderDetailActivity.this, "服务商不在线", Toast.LENGTH_SHORT).show();
                            askUserVideoWaiting();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "获取在线状态失败，原因：" + error.toString(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "e:" + error.getMessage(), error);
            }
        });
        jsonObjectRequest.setTag(TAG);
        jsonObjectRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(jsonObjectRequest);
    }

    private void aueryAnychatUserOnline()
    {
        // The online list request carries a fixed sign, unlike userInfo, whose sign depends on the
        // uid.
        String  url = "http://anychat-server.example:8131/business/onlineUserList?appId=YOUR_ANYCHAT_APP_ID&sign=YOUR_ANYCHAT_SIGN";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String result = jsonObject.toString();
                            Log.i(TAG, "ANYCHAT userInfo onlines :" + result);
                            // "useridlist" must be present, or the JSONException branch reports
                            // offline. Matching, though, scans the whole reply text, not this
                            // array.
                            JSONArray jary = jsonObject.getJSONArray("useridlist");
                            anychat_jobnumbers_online = new ArrayList<String>();
                            // a job number is online when it appears as a quoted value in the response
                            for (String s: anychat_jobnumbers)
                            {
                                // A job number counts as online when it appears in quotes anywhere
                                // in the reply: "7" matches if "\"7\"" occurs. The reply text
                                // starts with "{", so a real match is never at index 0, and off >
                                // 0 excludes only the not-found result.
                                String fd = "\""+s+"\"";
                                Log.i(TAG, "finde anychat_server id :" + fd);
                                int off = result.indexOf(fd);
                                if (off > 0)
                                {
                                    anychat_jobnumbers_online.add(s);
                                    Log.i(TAG, "anychat_server id online:" + s);
                                }
                            }
                            // With at least one match, the first online job number is checked
                            // through userInfo; with none, the offline label and toast are shown.
                            if (anychat_jobnumbers_online.size()>0)
                            {
                                queryAnychatServerLoginOnly();
                            }
                            else
                            {
                                Toast.makeText(OrderDetailActivity.this, "服务商不在线", Toast.LENGTH_SHORT).show();
                                askUserVideoWaiting();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(TAG, "e:" + e.toString());
                            Toast.makeText(OrderDetailActivity.this, "服务商不在线", Toast.LENGTH_SHORT).show();
                            askUserVideoWaiting();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "获取在线状态失败，原因：" + error.toString(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "e:" + error.getMessage(), error);
            }
        });
        jsonObjectRequest.setTag(TAG);
        jsonObjectRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(jsonObjectRequest);

    }

    /**
     * The Anychat video case (IM_TYPE 1, type 0) builds the same signed userInfo request as
     * queryAnychatServerLoginOnly, calls gotoAnyChatIM on success and returns early. Every other
     * case asks the own server whether supServiceId is logged in.
     */
    private void querySupplierIsLogin(String supServiceId, final int type) {
        if (IM_TYPE==1 && type == 0)
        {
            String uid = "0";
            if (anychat_jobnumbers_online != null && anychat_jobnumbers_online.size() > 0)
            {
                uid = anychat_jobnumbers_online.get(0);
            }
            String url_even = uid + "&YOUR_ANYCHAT_APP_ID";
            String si = md5(url_even);
            String url = String.format("http://anychat-server.example:8131/business/userInfo?appId=YOUR_ANYCHAT_APP_ID&sign=%s&userName=%s", si, uid);
            Log.i(TAG, "url：" + url);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                Log.i(TAG, "ANYCHAT userInfo :" + jsonObject.toString());
                                JSONObject userInfo = jsonObject.getJSONObject("userInfo");
                                int anyChatID = userInfo.getInt("anyChatCustId");
                                int isLogin = userInfo.getInt("isLogin");
                                gotoAnyChatIM(anyChatID);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.i(TAG, "e:" + e.toString());
                                Toast.makeText(OrderDetailActivity.this, "服务商不在线", Toast.LENGTH_SHORT).show();
                                askUserVideoWaiting();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "获取在线状态失败，原因：" + error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "e:" + error.getMessage(), error);
                }
            });
            jsonObjectRequest.setTag(TAG);
            jsonObjectRequest.setShouldCache(false);
            volleyHelper.getAPIRequestQueue().add(jsonObjectRequest);
            return;
        }

        // customerId goes through %s here, which prints the int the same way the %d in
        // startRequest1 does.
        String url = String.format(WorldData.BaseHttp + "/MyRegistion/querySupplierIsLogin?authMark=%s&supServiceId=%s&customerId=%s",
                authMark, supServiceId, customerId);
        Log.i(TAG, "url：" + url.replace("authMark=" + authMark, "authMark=***"));
        GsonRequest<ResultWraper> rawDataRequest = new GsonRequest<ResultWraper>(
                com.android.volley.Request.Method.GET,
                url,
                ResultWraper.class,
                "cookie-token",
                new Response.Listener<ResultWraper>() {
                    @Override
                    public void onResponse(ResultWraper resultWraper) {
                        closeLoadingDlg();
                        Log.i(TAG, resultWraper.toString());
                        // On ret 0, type 1 starts text chat with chat_operator_id and
                        // supNameString, and type 0 goes to handleVideoCall. Any other ret only
                        // shows a toast. A network error closes the activity.
                        if (resultWraper.ret == 0) {

                            if (type == 1) {
                                CCPAppManager.startChattingAction(
                                        OrderDetailActivity.this, chat_operator_id, supNameString);
                            }else if (type == 0) {
                                handleVideoCall();
                            }
                        } else {
                            Toast.makeText(OrderDetailActivity.this, "商户不在线", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finish();
            }
        });
        rawDataRequest.setTag(TAG);
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);


    }

    /**
     * The credit request is sent first when none is recorded for today, but the call does not wait
     * for its reply. The call then needs a local contact for chat_operator_id; with no contact,
     * nothing happens.
     */
    public void handleVideoCall() {
        if (getVideoCreditsFlag() == 0) {
            addUserCredit();
        }

        final ECContacts contact = ContactSqlManager.getContact(chat_operator_id);
        if (contact != null) {
            CCPAppManager.callVoIPAction(OrderDetailActivity.this, ECVoIPCallManager.CallType.VIDEO, contact.getNickname(),
                    contact.getContactid(), false);
        }

    }

    /**
     * Shows the loading dialog that handler case 0 closes. Credentials are reread so the request
     * uses the current user; a network error closes the activity.
     */
    private void startRequest1(String orderId) {
        showLoadingDlg();

        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);

        String url = String.format(WorldData.BaseHttp + "/MyService/qryBookingOrderDetail?authMark=%s&customerId=%d&orderId=%s",
                authMark, customerId, orderId);
        Log.i(TAG, "url:" + url.replace("authMark=" + authMark, "authMark=***"));
        GsonRequest<OrderDetailEntity> rawDataRequest = new GsonRequest<OrderDetailEntity>(
                com.android.volley.Request.Method.GET,
                url,
                OrderDetailEntity.class,
                "cookie-token",
                new Response.Listener<OrderDetailEntity>() {
                    @Override
                    public void onResponse(OrderDetailEntity response) {
                        Log.i(TAG, response.toString());
                        Message msg = new Message();
                        msg.obj = response;
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finish();
            }
        });
        rawDataRequest.setTag(TAG);
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);

    }

    /**
     * VideoFlag is stored as the date in yyyyMMdd form followed by "1". Dropping the last
     * character and comparing with today's yyyyMMdd gives 1 when a credit is already recorded for
     * today. A missing or empty flag, or one from another day, gives 0.
     */
    private int getVideoCreditsFlag() {
        String ret = settings.getString("VideoFlag", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date()).replace("-", "");
        if ("".equals(ret)) {
            return 0;
        } else {
            if (today.equals(ret.substring(0, ret.length() - 1))) {
                return 1;
            } else {
                return 0;
            }
        }

    }


    /**
     * Sent as a GET, since the body is null, with fixed comefrom, type and type_id. The type name
     * is URL-encoded as UTF-8, which every Java runtime supports, so the catch only satisfies the
     * checked exception. Any ret other than -1 counts as success.
     */
    private void addUserCredit() {
        try {
            String url = WorldData.BaseHttp + "/MyRegistion/addUserCredits?comefrom=3&type=18&type_name="
                    + URLEncoder.encode("视频聊天", "UTF-8") + "&customerID=" + UserInfoUtil.getCurUserCustomerId(this) + "&type_id=0";


            Log.i("sunhome", "the url is " + url);
            RequestQueue mQueue = VolleyHelper.getInstance(this).getAPIRequestQueue();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                int returnCode = response.getInt("ret");
                                if (returnCode == -1) {
                                    Log.i(TAG, "积分添加失败");
                                } else {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    String today = sdf.format(new Date());

                                    // Records today, so getVideoCreditsFlag returns 1 for the rest
                                    // of the day. commit writes the preference synchronously.
                                    localEditor.putString("VideoFlag", today.replace("-", "") + "1");
                                    localEditor.commit();
                                    Log.i(TAG, "积分添加成功");
                                    // Set only after a successful credit, in a static flag on
                                    // MyProfileFragment.
                                    MyProfileFragment.isRelogin = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("sunhome", "addUserCredit" + error.getMessage(), error);
                }
            });
            mQueue.add(jsonObjectRequest);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Digests the ISO-8859-1 bytes of the text and writes each byte as two lowercase hex digits,
     * padding values below 16 (0x0a gives "0a"), for 32 characters in total. If an exception is
     * thrown, the log gets the error and whatever was built so far is returned.
     */
    private static String md5(String text) {

        byte[] md5Bytes;

        StringBuffer hexValue = new StringBuffer();

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5Bytes = md5.digest(text.getBytes("iso-8859-1"));

            for (int i = 0; i < md5Bytes.length; i++) {
                int val = md5Bytes[i] & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
        } catch (Exception e) {
            Log.e("OrderDetail", "cgBase.md5: " + e.toString());
        }
        return hexValue.toString();
    }

}

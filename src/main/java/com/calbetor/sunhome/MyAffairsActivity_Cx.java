/*
 * Builds the "my affairs" menu: a grid with two order entries and two lists, one with five
 * application forms and one with a job registration. Each section uses a SimpleAdapter fed by
 * getApplyData from parallel name and icon arrays, and each click handler maps a row position to a
 * start method. Every start method first checks the login state, shows the login dialog if no user
 * is logged in, and otherwise launches the target screen with extras such as "index" and
 * "cata_type".
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.calbetor.sunhome.tabactivity.OrderListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAffairsActivity_Cx extends BaseActivity {

    private GridView gridview = null;
    private ListView lvAffairsGuid_2 = null;
    private ListView lvAffairsGuid_3 = null;

    /**
     * Names and icons are parallel arrays where entry i of each forms row i; getApplyData walks
     * the names, so each icon array needs at least as many entries as its name array.
     */
    private String[] itemNames_1 = {"预约订单", "保险订单"};
    private String[] itemNames_2 = {"竞赛申请单", "培训申请单", "岗位申请单", "爬楼机资格申请单", "辅具适配申请单"};
    /**
     * The trailing comma still leaves a single element.
     */
    private String[] itemNames_3 = {"求职登记单",};
    private int[] itemIconIds_1 = {R.drawable.date_order, R.drawable.baoxian_order};
    private int[] itemIconIds_2 = {R.drawable.jingsai_order, R.drawable.peixun_order,
            R.drawable.gangwei_order, R.drawable.palou_order,
            R.drawable.aid_apply_order};
    private int[] itemIconIds_3 = {R.drawable.job_order};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affairs_guid);
        inittopview();
        setTitleText("我的事务");
        gridview = (GridView) findViewById(R.id.gvPolicyCases);

        lvAffairsGuid_2 = (ListView) findViewById(R.id.lvApplay);
        lvAffairsGuid_3 = (ListView) findViewById(R.id.lvApplay_3);


        // The "picture" and "title" keys must match those put by getApplyData, so that they bind
        // to ItemImage and ItemText.
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                getApplyData(itemIconIds_1, itemNames_1), R.layout.item_policy,
                new String[]{"picture", "title"},
                new int[]{R.id.ItemImage, R.id.ItemText});

        gridview.setAdapter(saImageItems);

        SimpleAdapter saApply_2 = new SimpleAdapter(this,
                getApplyData(itemIconIds_2, itemNames_2), R.layout.item_affairs_guid,
                new String[]{"picture", "title"},
                new int[]{R.id.picture, R.id.title});

        lvAffairsGuid_2.setAdapter(saApply_2);

        SimpleAdapter saApply_3 = new SimpleAdapter(this,
                getApplyData(itemIconIds_3, itemNames_3), R.layout.item_affairs_guid,
                new String[]{"picture", "title"},
                new int[]{R.id.picture, R.id.title});
        lvAffairsGuid_3.setAdapter(saApply_3);

        //订单
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow itemNames_1: 0 is the appointment order, 1 the insurance order,
                // and other positions do nothing.
                switch (position) {
                    case 0:
                        startDateOrderActivity();
                        break;
                    case 1:
                        startBaoxianOrderActivity();
                        break;
                }


            }
        });

        //竞赛、培训、岗位申请单
        lvAffairsGuid_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The arguments are not positions: row 3 passes 6 and row 4 passes 7, while the
                // competition, training and post methods put fixed extras instead of their
                // argument.
                switch (position) {
                    case 0:
                        startJingsaiOrderActivity(2);
                        break;
                    case 1:
                        startPeixunOrderActivity(3);
                        break;
                    case 2:
                        startGangweiOrderActivity(4);
                        break;
                    case 3:
                        startPaloujiOrderActivity(6);
                        break;
                    case 4:
                        startAidApplyOrderActivity(7);
                        break;
                }
            }
        });

        lvAffairsGuid_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                switch (position) {
                    case 0:
                        // Only row 0 exists, so 0 is passed and startJobOrderActivity just logs
                        // it.
                        startJobOrderActivity(position);
                        break;
                }
            }
        });
    }


    //获取listview数据
    private List<Map<String, Object>> getApplyData(int[] itemIconIds, String[] itemNames) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < itemNames.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("picture", itemIconIds[i]);
            map.put("title", itemNames[i]);
            list.add(map);
        }

        return list;
    }

    private void startDateOrderActivity() {
        // checkLogined decides between showing the login dialog and navigating; the same pattern
        // guards every start method below.
        if (!checkLogined()) {
            showLoginDailog(this);
        } else {
            Intent orderIntent = new Intent();
            orderIntent.setClass(getApplicationContext(), OrderListActivity.class);
            startActivity(orderIntent);
        }

    }

    private void startBaoxianOrderActivity() {
        //保险订单
        if (!checkLogined()) {
            showLoginDailog(this);
        } else {
            Intent lipeiChaxunIntent = new Intent();
            lipeiChaxunIntent.setClass(getApplicationContext(), LipeiChaxunActivity.class);
            startActivity(lipeiChaxunIntent);
        }
    }


    //竞赛申请单反馈
    private void startJingsaiOrderActivity(int position) {
        if (!checkLogined()) {
            showLoginDailog(this);
        } else {
            Intent lipeiChaxunIntent = new Intent();
            lipeiChaxunIntent.setClass(getApplicationContext(), MyApplyActivity.class);
            // The extras (index, cata_type) are (2, 4) for competition, (3, 7) for training, (4,
            // 5) for posts and (5, 6) for job registration.
            lipeiChaxunIntent.putExtra("index", 2);
            lipeiChaxunIntent.putExtra("cata_type", 4);
            startActivity(lipeiChaxunIntent);
        }
    }

    private void startPeixunOrderActivity(int position) {
        if (!checkLogined()) {
            showLoginDailog(this);
        } else {
            Intent lipeiChaxunIntent = new Intent();
            lipeiChaxunIntent.setClass(getApplicationContext(), MyApplyActivity.class);
            lipeiChaxunIntent.putExtra("index", 3);
            lipeiChaxunIntent.putExtra("cata_type", 7);
            startActivity(lipeiChaxunIntent);
        }
    }


    private void startGangweiOrderActivity(int position) {
        if (!checkLogined()) {
            showLoginDailog(this);
        } else {
            Intent lipeiChaxunIntent = new Intent();
            lipeiChaxunIntent.setClass(getApplicationContext(), MyApplyActivity.class);
            lipeiChaxunIntent.putExtra("index", 4);
            lipeiChaxunIntent.putExtra("cata_type", 5);
            startActivity(lipeiChaxunIntent);
        }
    }

    private void startJobOrderActivity(int position) {
        if (!checkLogined()) {
            showLoginDailog(this);
        } else {
            Intent lipeiChaxunIntent = new Intent();
            lipeiChaxunIntent.setClass(getApplicationContext(), MyApplyActivity.class);
            lipeiChaxunIntent.putExtra("index", 5);
            // Logs the row position, which is always 0 from the only caller.
            Log.i("zzzz", "position:" + position);
            lipeiChaxunIntent.putExtra("cata_type", 6);
            startActivity(lipeiChaxunIntent);
        }
    }

    private void startPaloujiOrderActivity(int position) {
        if (!checkLogined()) {
            showLoginDailog(this);
        } else {
            Intent lipeiChaxunIntent = new Intent();
            lipeiChaxunIntent.setClass(getApplicationContext(), AidsAdpatListActivity.class);
            // Receives 6 from the list handler, not the row position 3.
            lipeiChaxunIntent.putExtra("index", position);
            startActivity(lipeiChaxunIntent);
        }
    }

    private void startAidApplyOrderActivity(int position) {
        if (!checkLogined()) {
            showLoginDailog(this);
        } else {
            Intent lipeiChaxunIntent = new Intent();
            lipeiChaxunIntent.setClass(getApplicationContext(), AidsApplyActivity.class);
            // Receives 7 from the list handler, not the row position 4.
            lipeiChaxunIntent.putExtra("index", position);
            startActivity(lipeiChaxunIntent);
        }
    }

}

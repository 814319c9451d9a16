/*
 * Lists job entries that arrive as a JSON string in the launching intent, and opens a detail
 * screen for the tapped entry. onCreate reads the title, the JSON and a second-level id from the
 * intent, then parses the JSON with Gson into a result holding a message array. It closes the
 * screen if nothing usable comes back. getData turns each message into one row map for a
 * SimpleAdapter, so list position N matches message N. The click handler relies on that match.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calbetor.sunhome.entity.ContentHttpResult;
import com.calbetor.sunhome.entity.ContentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 岗位相关
 */
public class PinContentActivity extends BaseActivity {
    private String title = "岗位信息";//标题
    private String httpData;
    private ContentHttpResult contentHttpResult;
    private ListView lvContent;
    private int secondLevelId;// 二级ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        title = this.getIntent().getStringExtra("title");//标题
        httpData = this.getIntent().getStringExtra("httpData");//数据列表
        // Defaults to 0 when the extra is absent; this screen only forwards it to the detail
        // screen.
        secondLevelId = getIntent().getIntExtra("secondLevelId", 0);
        inittopview();
        setTitleText(title);

        Gson gson = new Gson();
        //解析数据
        try {
            // An empty or missing payload leaves the screen closed straight away; a malformed one
            // shows a toast and closes the screen as well.
            contentHttpResult = gson.fromJson(httpData, ContentHttpResult.class);
            if (contentHttpResult == null || contentHttpResult.message == null || contentHttpResult.message.length == 0) {
                this.finish();
                return;
            }
        } catch (JsonSyntaxException ex) {
            Toast.makeText(this, "json解析异常", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }


        // The row keys bind to the title, describe and picture views of item_pin_content, in the
        // same order.
        SimpleAdapter adapter = new SimpleAdapter(this, getData(),
                R.layout.item_pin_content,
                new String[]{"title", "describe", "picture"},
                new int[]{R.id.title, R.id.describe, R.id.picture}
        );

        lvContent = (ListView) findViewById(R.id.lvContent);
        lvContent.setAdapter(adapter);
        //点击列表时
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Indexes the message array directly by list position, which works because getData
                // adds exactly one row per message, in array order.
                ContentMessage cm = contentHttpResult.message[arg2];

                Intent intent = new Intent();
                intent.setClass(PinContentActivity.this,
                        DetailRichTextActivity.class);
                intent.putExtra("id", cm.id);
                intent.putExtra("title", cm.title);
                String picUrl =null;
                // Prefers standardPic_url. When that is null or empty, highPic_url is used instead
                // and passed on as is, even if it is null too.
                if (cm.standardPic_url != null
                        && cm.standardPic_url.length() > 0)
                    picUrl = cm.standardPic_url;
                else
                    picUrl = cm.highPic_url;
                intent.putExtra("showPicUrl", true);
                intent.putExtra("picUrl", picUrl);
                intent.putExtra("secondLevelId", secondLevelId);//传递二级ID
                startActivity(intent);

            }
        });

    }

    /**
     * Returns null only when parsing produced no result, a case onCreate has already closed the
     * screen for; otherwise it returns one map per message.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list;
        if (null == contentHttpResult) {
            list = null;
        } else {
            list = new ArrayList<Map<String, Object>>();
            Map<String, Object> map;
            for (ContentMessage message : contentHttpResult.message) {
                map = new HashMap<String, Object>();
                map.put("title", message.title);
                map.put("describe", message.describe);
                // Every row gets the same bundled icon rather than a picture taken from the data.
                map.put("picture", R.drawable.iconpin);
                list.add(map);
            }
        }
        return list;
    }
}

/*
 * Lists the current user's applications of one category, chosen by the cata_type intent extra;
 * values 4 to 7 also set the screen title. It reads the user's customer id and auth mark, then
 * starts the first page request. initUrl puts these values into the query with cata_type, a page
 * size of 15 and the current page.
 */
package com.calbetor.sunhome;

import android.os.Bundle;
import android.util.Log;

import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

/**
 * 我的申请单（比赛，岗位申请，求职登记单）
 */

public class MyApplyActivity extends MyAffairsBaseActivity {
    private int cata_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cata_type = getIntent().getIntExtra("cata_type", 0);
        if (cata_type == 4)
            setTitleText("竞赛申请单");
        else if (cata_type == 5)
            setTitleText("岗位申请单");
        else if (cata_type == 6)
            setTitleText("求职登记单");
        else if (cata_type == 7)
            setTitleText("培训申请单");
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);
        Log.i("zzzz", "getIntent().getIntExtra(index, 0)：" + getIntent().getIntExtra("index", 0));
        // This call must follow the field assignments above, since initUrl reads them.
        startRequest();

    }

    @Override
    protected void initUrl() {
        url = WorldData.BaseHttp + "/MyService/queryMyApplyInfo?" + "authMark=" + authMark + "&customerId=" +
                customerId + "&cata_type=" + cata_type + "&pageSize=" + 15 + "&pageNum=" + page;
    }

    @Override
    protected void startRequest() {
        initUrl();
        super.startRequest();
    }


}

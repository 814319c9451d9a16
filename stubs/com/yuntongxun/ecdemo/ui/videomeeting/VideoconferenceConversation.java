// Stand-in for the YunTongXun demo app's VideoconferenceConversation: a plain, empty activity for the
// video meeting of the order given in the "orderId" extra (no meeting is joined).
package com.yuntongxun.ecdemo.ui.videomeeting;

import android.app.Activity;
import android.os.Bundle;

public class VideoconferenceConversation extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("orderId"));
    }
}

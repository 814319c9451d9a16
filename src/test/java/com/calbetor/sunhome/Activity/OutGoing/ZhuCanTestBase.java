package com.calbetor.sunhome.Activity.OutGoing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calbetor.sunhome.AppTestBase;
import com.calbetor.sunhome.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.VolunteerRoutes;

/** The volunteer-help screens' tests: opens screens as their callers do and closes them after. */
public abstract class ZhuCanTestBase extends AppTestBase {

    /** Opens a screen as start() does, leaving the caller's intent as it is. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // A copy, so start() cannot change an intent the test later passes to receiveResult.
        return start(type, intent == null ? null : new Intent(intent));
    }

    /** Waits for the screen to start another one and gives its intent. */
    protected Intent awaitStarted(Activity activity) {
        // An array because the lambda cannot assign a local. It holds null if waitFor gives up.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    protected VolunteerRoutes volunteers() {
        return server.area(VolunteerRoutes.class);
    }

    protected Map<String, Object> order(String id) {
        return volunteers().order(id);
    }

    /** The message of the newest WarningDialog (showNotifyMessage), or "" when none shows. */
    protected static String notice() {
        // The newest dialog of any kind; one without the content view gives "".
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d == null ? null : (TextView) d.findViewById(R.id.tv_dialog_content);
        return content == null ? "" : content.getText().toString();
    }
}

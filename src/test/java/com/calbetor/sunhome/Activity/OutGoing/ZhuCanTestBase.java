package com.calbetor.sunhome.Activity.OutGoing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calbetor.sunhome.AppTestBase;
import com.calbetor.sunhome.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.VolunteerRoutes;

/** The volunteer-help screens' tests: opens screens as their callers do and closes them after. */
public abstract class ZhuCanTestBase extends AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Like start(), but the screen is paused and destroyed after the test (map screens hold timers and EventBus). */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        intent = intent == null ? new Intent() : new Intent(intent);
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** Waits for the screen to start another one and gives its intent. */
    protected Intent awaitStarted(Activity activity) {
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
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d == null ? null : (TextView) d.findViewById(R.id.tv_dialog_content);
        return content == null ? "" : content.getText().toString();
    }
}

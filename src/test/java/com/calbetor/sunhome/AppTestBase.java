package com.calbetor.sunhome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.calbetor.sunhome.entity.CertifyInfo;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import server.StubServer;

/** Starts the stand-in back end for each test and helps drive the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    /**
     * Every controller built by start() is kept here, so that closeScreens can tear each one down
     * after the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Started before every test and stopped after it, so no test sees another's running
        // server.
        server = StubServer.start();
    }

    /** The YunTongXun stand-in keeps its session in static state: no test starts on another's log-in. */
    @Before
    public void signOutOfIm() {
        // Runs before each test, since static state outlives the test that set it.
        SDKCoreHelper.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Closes the screens that start() opened, so that none stays registered for later tests. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            // The steps follow the platform's own order: pause, then stop, then destroy.
            c.pause().stop().destroy();
        }
    }

    /**
     * Logs the stand-in's first user in as the log-in screens do once the server has answered:
     * the certify info saved through UserInfoUtil. Returns the user's JSON record.
     */
    protected JsonObject login() {
        // Only the first user is ever logged in; tests that check the customer's name or id depend
        // on that entry.
        JsonObject user = StubServer.data("accounts").getAsJsonArray("users").get(0).getAsJsonObject();
        CertifyInfo info = new Gson().fromJson(user, CertifyInfo.class);
        // No log-in request reaches the server; only the saved result that the screens read is
        // written.
        UserInfoUtil.saveCurUserLoginResultInfo(RuntimeEnvironment.getApplication(), info);
        return user;
    }

    /** Idles the main looper while the request threads work, until the condition holds. */
    protected boolean waitFor(BooleanSupplier condition) {
        // Gives up after 8 seconds and returns false, so a caller must assert the result for a
        // timeout to fail the test.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Idling runs what the request threads posted to the main thread before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and reports the condition as unmet.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets the network answer: idles for a short while. */
    protected void settle() {
        long end = System.currentTimeMillis() + 600;
        // The condition is elapsed time alone, so this always idles for about 600 ms and the
        // result does not matter.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts the app from its launcher and taps the home grid's cell with this name. */
    protected Intent tapHomeCell(String name) throws Exception {
        Activity home = StartApp.launch();
        GridView grid = (GridView) home.findViewById(R.id.gvCases);
        assertTrue(waitFor(() -> grid.getAdapter() != null));
        // A name that is not in the grid gives -1 here.
        int position = StartApp.gridNames(grid).indexOf(name);
        // A fresh view from the adapter stands for the cell, so the grid need not have laid that
        // cell out.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        return nextStarted(home);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // setClass replaces any component already on the intent, so an intent that a screen
        // started can open its target directly.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        // Lets the screen's first requests answer before the test reads it.
        settle();
        return controller.get();
    }

    /** The row view that the list shows at position, or the one its adapter makes. */
    protected static View row(AdapterView<?> list, int position) {
        // Children are indexed from the first visible position; a row that is off screen gives
        // null and falls back to the adapter.
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        return v != null ? v : list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(AdapterView<?> list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Taps row position of a list or grid as the user does. */
    protected static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** A downward drag of the view as the user pulls it to refresh. */
    protected static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Drags 400 past the view's own height, reaching it in two moves as a finger does.
        float to = view.getHeight() + 400;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, to / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20, to, 0));
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Waits until the activity starts another one, which it answers with. */
    protected Intent started(Activity activity) {
        // Fails the test if nothing is started within the wait.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return nextStarted(activity);
    }

    /** The activity that the given one started last, as an intent. */
    protected static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so a second call gives the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}

/*
 * Starts the app through its launcher entry and prints a summary of the home screen. It then
 * checks that the service grid names match, in order, the top-level categories the test back end
 * holds, and that the unread badge shows the count of the user's unread messages. launch finds and
 * starts the launcher activity; gridNames, badge and posters read what the screen shows; find is
 * the depth-first view search that badge and posters share.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.calbetor.sunhome.views.BadgeView;
import com.google.gson.JsonObject;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import server.HomeRoutes;
import server.MessageRoutes;

/**
 * Starts the app as a user opens it: the stand-in back end, the Application (Robolectric creates
 * the one the manifest names), then the activity that the manifest marks MAIN/LAUNCHER, found
 * through the package manager. Lets the network answer and prints what the home screen shows.
 * Run: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void launcherShowsTheServiceGridAndUnreadCount() throws Exception {
        JsonObject user = login();
        Activity home = launch();
        GridView grid = (GridView) home.findViewById(R.id.gvCases);
        // Both the grid's adapter and the badge are read right after this wait, so it must cover
        // both; badge() searches the window again on every poll.
        waitFor(() -> grid.getAdapter() != null && badge(home) != null);

        Application app = home.getApplication();
        List<String> names = gridNames(grid);
        BadgeView badge = badge(home);
        System.out.println("== SunHome started ==");
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher:    " + home.getClass().getName());
        System.out.println("logged in:   customer " + user.get("customerId").getAsInt());
        System.out.println("title:       " + text(home, R.id.tv_top_title));
        System.out.println("posters:     " + posters(home));
        System.out.println("service grid (" + names.size() + "): " + String.join(" | ", names));
        System.out.println("unread badge: " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "none"));
        // The update check counts as run only if the back end has seen a request to
        // /SunHomeApk.info.
        System.out.println("update check: " + (server.lastRequest("/SunHomeApk.info") != null
                ? "asked, version " + server.area(HomeRoutes.class).versionName + " offered, nothing to ask" : "not run"));
        System.out.println("IM set-up:   " + SDKCoreHelper.getConnectState() + " as "
                + CCPAppManager.getClientUser().getUserId());

        List<String> expected = new ArrayList<>();
        // The expected names are the cname of each children(0) entry, kept in their order;
        // assertEquals on lists compares order as well, so the grid must keep the server's order.
        for (JsonObject c : server.area(HomeRoutes.class).children(0)) {
            expected.add(c.get("cname").getAsString());
        }
        assertEquals(expected, names);
        // Counts messages whose read_flag is "0". For example, flags "0", "1", "0" give 2, and the
        // badge must then read "2".
        int unread = 0;
        for (JsonObject m : server.area(MessageRoutes.class).of(user.get("customerId").getAsInt())) {
            unread += "0".equals(m.get("read_flag").getAsString()) ? 1 : 0;
        }
        // At least one message must be unread, or the badge's visible state and text would not be
        // tested.
        assertTrue(unread > 0);
        assertEquals(String.valueOf(unread), badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /** Resolves the launcher activity through the package manager and starts it as the home screen does. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher activity must match; with more than one, taking index 0 would be an
        // arbitrary pick.
        assertEquals(1, found.size());
        ActivityInfo info = found.get(0).activityInfo;
        // The resolved class is set on the intent, so the activity gets the explicit intent a
        // launcher sends; NEW_TASK matches a start from the home screen.
        main.setClassName(info.packageName, info.name);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // asSubclass throws ClassCastException if the manifest entry is not an Activity.
        Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist on return.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /** The names the grid cells show, as the grid's adapter draws them. */
    static List<String> gridNames(GridView grid) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a fresh cell for each position,
            // so the names do not depend on which cells the grid has laid out.
            View cell = adapter.getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.textview1)).getText().toString());
        }
        return names;
    }

    static BadgeView badge(Activity activity) {
        // Searching from the decor view finds a badge attached anywhere in the window; the result
        // is the first one in depth-first order, or null.
        return find(activity.getWindow().getDecorView(), BadgeView.class);
    }

    private static String posters(Activity home) {
        ViewPager pager = find(home.findViewById(R.id.fragment_cycle_viewpager_content), ViewPager.class);
        if (pager == null || pager.getAdapter() == null) {
            return "none";
        }
        // Example: 5 pages give 3 posters; a single page stays 1 poster.
        int pages = pager.getAdapter().getCount();
        // with more than one poster the banner repeats the last and the first at its ends
        return (pages > 1 ? pages - 2 : pages) + " posters in the banner (" + pages + " pages)";
    }

    /**
     * Pre-order depth-first search: the view itself, then each child in index order, returning the
     * first match; a null view or no match gives null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (view == null) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.calbetor.sunhome.call;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.calbetor.sunhome.AppTestBase;
import com.calbetor.sunhome.utils.UserInfoUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The video-call tests: the app's AnyChat part against the AnyChat stand-in, with a second client as the other party. */
public abstract class CallTestBase extends AppTestBase {
    private final List<Peer> peers = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The other party: a staff member logged in to the video server; answers calls and enters their rooms. */
    protected class Peer implements AnyChatBaseEvent, AnyChatVideoCallEvent {
        final AnyChatCoreSDK sdk = new AnyChatCoreSDK();
        final int id;
        final List<Integer> events = new ArrayList<>();

        Peer(String name) {
            sdk.SetBaseEvent(this);
            sdk.SetVideoCallEvent(this);
            sdk.Connect("cloud.anychat.cn", 8906);
            sdk.Login(name, "");
            id = AnyChatCoreSDK.userIdOf(name);
        }

        @Override
        public void OnAnyChatVideoCallEvent(int type, int user, int error, int flags, int param, String str) {
            events.add(type);
            if (type == 1) {
                sdk.VideoCallControl(2, user, 0, 0, 0, "");
            } else if (type == 3) {
                sdk.EnterRoom(param, "");
            }
        }

        public void OnAnyChatConnectMessage(boolean ok) { }
        public void OnAnyChatLoginMessage(int user, int error) { }
        public void OnAnyChatEnterRoomMessage(int room, int error) { }
        public void OnAnyChatOnlineUserMessage(int count, int room) { }
        public void OnAnyChatUserAtRoomMessage(int user, boolean enter) { }
        public void OnAnyChatLinkCloseMessage(int error) { }
    }

    protected Peer peer(String name) {
        Peer p = new Peer(name);
        peers.add(p);
        return p;
    }

    /** The AnyChat id the video server gave the logged-in user (who logs in under the card id). */
    protected int myAnyChatId() {
        return AnyChatCoreSDK.userIdOf(UserInfoUtil.getCurUserCardId(RuntimeEnvironment.getApplication()));
    }

    /** Runs the service as the system would for the intent the app sent. */
    protected <T extends Service> ServiceController<T> run(Class<T> type, Intent sent) {
        ServiceController<T> c = Robolectric.buildService(type, sent).create().startCommand(0, 1);
        services.add(c);
        return c;
    }

    /** Ends the service as the system does once it has stopped itself; hangUp then leaves it be. */
    protected void destroy(ServiceController<?> service) {
        services.remove(service);
        service.destroy();
    }

    protected <T extends Activity> T open(Class<T> type, Intent sent) {
        ActivityController<T> c = Robolectric.buildActivity(type, sent).setup();
        screens.add(c);
        return c.get();
    }

    protected Intent nextService() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        return next[0];
    }

    /** The next screen started from anywhere in the app (a service included). */
    protected Intent nextScreen() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @After
    public void hangUp() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        for (ServiceController<?> c : services) {
            c.destroy();
        }
        for (Peer p : peers) {
            p.sdk.Release();
        }
        AnyChatCoreSDK.getInstance(RuntimeEnvironment.getApplication()).Release();
    }
}

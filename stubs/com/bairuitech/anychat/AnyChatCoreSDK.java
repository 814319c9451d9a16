// Stand-in for the AnyChat SDK's AnyChatCoreSDK: a client of a small in-process video server kept in
// static state (logged-in users, who is in which room, the SDK options). Every answer comes back
// through the registered AnyChatBaseEvent / AnyChatVideoCallEvent on the main looper, as the real
// SDK's callbacks do. A login name that is a positive number is that user's id; any other name gets
// the next free id. No audio or video is carried. The server's users (userIdOf, onlineUserNames) are
// what the AnyChat business host stand-in (stubs/server/CallRoutes) answers from.
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnyChatCoreSDK {
    private static final int NONE = -1;

    private static final int CALL_REQUEST = 1;
    private static final int CALL_REPLY = 2;
    private static final int CALL_START = 3;
    private static final int CALL_FINISH = 4;
    /** Reply code for a callee who is not logged in (the app shows it as "offline"). */
    private static final int ERR_USER_OFFLINE = 100102;

    private static AnyChatCoreSDK sInstance;

    private static final Map<Integer, String> sOptionStrings = new HashMap<Integer, String>();
    private static final Map<Integer, Integer> sOptionInts = new HashMap<Integer, Integer>();

    // the video server: users known by name and id, and the clients logged in now
    private static final Map<String, Integer> sIdByName = new HashMap<String, Integer>();
    private static final Map<Integer, String> sNameById = new HashMap<Integer, String>();
    private static final Map<Integer, AnyChatCoreSDK> sOnline = new LinkedHashMap<Integer, AnyChatCoreSDK>();
    private static int sNextUserId = 1;
    private static int sNextCallRoomId = 1;

    private AnyChatBaseEvent mBaseEvent;
    private AnyChatVideoCallEvent mVideoCallEvent;
    private int mUserId = NONE;
    private int mRoomId = NONE;
    private final Map<Integer, Boolean> mCameraOpen = new HashMap<Integer, Boolean>();

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnyChatCoreSDK();
        }
        return sInstance;
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        mBaseEvent = event;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent event) {
        mVideoCallEvent = event;
    }

    public void InitSDK(int osVersion, int flags) {
        // nothing to load: the stand-in has no native engine
    }

    public static synchronized void SetSDKOptionString(int option, String value) {
        sOptionStrings.put(option, value);
    }

    public static synchronized void SetSDKOptionInt(int option, int value) {
        sOptionInts.put(option, value);
    }

    public static synchronized int GetSDKOptionInt(int option) {
        Integer value = sOptionInts.get(option);
        return value == null ? 0 : value;
    }

    // ---- the video server as its business host sees it (stubs/server/CallRoutes) ----

    /** The id of a user name the server knows, or -1. */
    public static synchronized int userIdOf(String userName) {
        Integer id = sIdByName.get(userName);
        return id == null ? NONE : id;
    }

    /** The names of the users logged in now. */
    public static synchronized List<String> onlineUserNames() {
        List<String> names = new ArrayList<String>();
        for (int id : sOnline.keySet()) {
            names.add(sNameById.get(id));
        }
        return names;
    }

    /**
     * Host and port are ignored and success is always reported, unlike the SDK, which connects to
     * that server and can report failure.
     */
    public void Connect(String host, int port) {
        postBase(new BaseCall() {
            @Override
            public void call(AnyChatBaseEvent e) {
                e.OnAnyChatConnectMessage(true);
            }
        });
    }

    /**
     * Any password is accepted and the error code is always 0, unlike the SDK, where the server
     * checks the log-in and can report an error.
     */
    public void Login(String userName, String password) {
        final int userId;
        synchronized (AnyChatCoreSDK.class) {
            userId = idFor(userName);
            if (mUserId != NONE && mUserId != userId) {
                leaveRoom();
                sOnline.remove(mUserId);
            }
            mUserId = userId;
            sOnline.put(userId, this);
        }
        postBase(new BaseCall() {
            @Override
            public void call(AnyChatBaseEvent e) {
                e.OnAnyChatLoginMessage(userId, 0);
            }
        });
    }

    /**
     * The room password is ignored and entry always reports code 0, unlike the SDK, where the
     * server can refuse entry with an error code.
     */
    public void EnterRoom(final int roomId, String password) {
        final int count;
        final List<AnyChatCoreSDK> others;
        synchronized (AnyChatCoreSDK.class) {
            if (mRoomId != NONE && mRoomId != roomId) {
                leaveRoom();
            }
            mRoomId = roomId;
            others = othersInRoom(roomId);
            count = others.size() + 1;
        }
        postBase(new BaseCall() {
            @Override
            public void call(AnyChatBaseEvent e) {
                e.OnAnyChatEnterRoomMessage(roomId, 0);
            }
        });
        postBase(new BaseCall() {
            @Override
            public void call(AnyChatBaseEvent e) {
                e.OnAnyChatOnlineUserMessage(count, roomId);
            }
        });
        final int me = mUserId;
        for (AnyChatCoreSDK other : others) {
            other.postBase(new BaseCall() {
                @Override
                public void call(AnyChatBaseEvent e) {
                    e.OnAnyChatUserAtRoomMessage(me, true);
                }
            });
        }
    }

    /** Leaves the given room, or the current one for -1. */
    public void LeaveRoom(int roomId) {
        synchronized (AnyChatCoreSDK.class) {
            if (roomId == NONE || roomId == mRoomId) {
                leaveRoom();
            }
        }
    }

    public void Logout() {
        synchronized (AnyChatCoreSDK.class) {
            leaveRoom();
            if (mUserId != NONE && sOnline.get(mUserId) == this) {
                sOnline.remove(mUserId);
            }
            mUserId = NONE;
        }
    }

    public void Release() {
        Logout();
        mBaseEvent = null;
        mVideoCallEvent = null;
        synchronized (AnyChatCoreSDK.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /** The other users in this client's room. */
    public int[] GetOnlineUser() {
        synchronized (AnyChatCoreSDK.class) {
            if (mRoomId == NONE) {
                return new int[0];
            }
            List<AnyChatCoreSDK> others = othersInRoom(mRoomId);
            int[] ids = new int[others.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = others.get(i).mUserId;
            }
            return ids;
        }
    }

    public String GetUserName(int userId) {
        synchronized (AnyChatCoreSDK.class) {
            String name = sNameById.get(userId);
            return name == null ? "" : name;
        }
    }

    /** Opens (1) or closes (0) a user's camera; the stand-in only keeps the state. */
    public int UserCameraControl(int userId, int open) {
        mCameraOpen.put(userId, open != 0);
        return 0;
    }

    /** Opens (1) or closes (0) a user's microphone; the stand-in carries no audio. */
    public int UserSpeakControl(int userId, int open) {
        return 0;
    }

    /** Where a user's video is drawn; the stand-in carries no video. */
    public int SetVideoPos(int userId, android.view.Surface surface, int left, int top, int right, int bottom) {
        return 0;
    }

    public boolean isCameraOpen(int userId) {
        return Boolean.TRUE.equals(mCameraOpen.get(userId));
    }

    /**
     * Request (1) rings the callee, or answers "offline" when the callee is not logged in; reply (2)
     * with a code other than 0 goes back to the caller, reply 0 starts the call in a new room for
     * both sides (3); finish (4) ends it on both sides.
     */
    public void VideoCallControl(int eventType, int userId, int errorCode, final int flags, int param,
                                 final String userStr) {
        final int me = mUserId;
        AnyChatCoreSDK peer;
        synchronized (AnyChatCoreSDK.class) {
            peer = sOnline.get(userId);
        }
        switch (eventType) {
            case CALL_REQUEST:
                if (peer == null) {
                    postCall(CALL_REPLY, userId, ERR_USER_OFFLINE, flags, 0, userStr);
                } else {
                    peer.postCall(CALL_REQUEST, me, 0, flags, param, userStr);
                }
                break;
            case CALL_REPLY:
                if (peer == null) {
                    break;
                }
                if (errorCode != 0) {
                    peer.postCall(CALL_REPLY, me, errorCode, flags, param, userStr);
                } else {
                    int room;
                    synchronized (AnyChatCoreSDK.class) {
                        room = newCallRoom();
                    }
                    peer.postCall(CALL_START, me, 0, flags, room, userStr);
                    postCall(CALL_START, userId, 0, flags, room, userStr);
                }
                break;
            case CALL_FINISH:
                if (peer != null) {
                    peer.postCall(CALL_FINISH, me, errorCode, flags, param, userStr);
                }
                postCall(CALL_FINISH, userId, errorCode, flags, param, userStr);
                break;
            default:
                break;
        }
    }

    // ---- server side (callers hold the class lock) ----

    private static int idFor(String userName) {
        Integer known = sIdByName.get(userName);
        if (known != null) {
            return known;
        }
        int id = NONE;
        try {
            int asNumber = Integer.parseInt(userName);
            if (asNumber > 0 && !sNameById.containsKey(asNumber)) {
                id = asNumber;
            }
        } catch (NumberFormatException e) {
            // not a numeric name
        }
        if (id == NONE) {
            while (sNameById.containsKey(sNextUserId)) {
                sNextUserId++;
            }
            id = sNextUserId++;
        }
        sIdByName.put(userName, id);
        sNameById.put(id, userName);
        return id;
    }

    private List<AnyChatCoreSDK> othersInRoom(int roomId) {
        List<AnyChatCoreSDK> others = new ArrayList<AnyChatCoreSDK>();
        for (AnyChatCoreSDK client : sOnline.values()) {
            if (client != this && client.mRoomId == roomId) {
                others.add(client);
            }
        }
        return others;
    }

    private static int newCallRoom() {
        while (true) {
            int room = sNextCallRoomId++;
            boolean used = false;
            for (AnyChatCoreSDK client : sOnline.values()) {
                if (client.mRoomId == room) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return room;
            }
        }
    }

    private void leaveRoom() {
        if (mRoomId == NONE) {
            return;
        }
        List<AnyChatCoreSDK> others = othersInRoom(mRoomId);
        final int me = mUserId;
        mRoomId = NONE;
        for (AnyChatCoreSDK other : others) {
            other.postBase(new BaseCall() {
                @Override
                public void call(AnyChatBaseEvent e) {
                    e.OnAnyChatUserAtRoomMessage(me, false);
                }
            });
        }
    }

    // ---- callbacks, delivered on the main looper to the listener registered at that time ----

    private interface BaseCall {
        void call(AnyChatBaseEvent e);
    }

    private void postBase(final BaseCall call) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AnyChatBaseEvent e = mBaseEvent;
                if (e != null) {
                    call.call(e);
                }
            }
        });
    }

    private void postCall(final int eventType, final int userId, final int errorCode, final int flags,
                          final int param, final String userStr) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AnyChatVideoCallEvent e = mVideoCallEvent;
                if (e != null) {
                    e.OnAnyChatVideoCallEvent(eventType, userId, errorCode, flags, param, userStr);
                }
            }
        });
    }
}

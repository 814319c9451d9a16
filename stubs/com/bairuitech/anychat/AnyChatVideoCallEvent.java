// Stand-in for the AnyChat SDK's AnyChatVideoCallEvent: the video-call callback (event type 1
// request, 2 reply, 3 start with the room id in dwParam, 4 finish).
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {
    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
                                 String userStr);
}

package com.calbetor.sunhome.entity;

/**
 * Holds the room identity needed to join a meeting.
 */
public class AnyChatMeeting {
	public String roomId;//房间号
	public String roomName;//房间名称
	public String createId;//创建者id 
}

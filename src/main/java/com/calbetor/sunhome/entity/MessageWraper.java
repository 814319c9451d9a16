/*
 * Envelope of ret and desc strings with a list of MessageEntity items.
 */
package com.calbetor.sunhome.entity;

import java.util.List;

public class MessageWraper {
	
	public String ret;
	public String desc;
	public List<MessageEntity> data;
}

/*
 * Message record following the sample below; news_type, id and cataType are ints, while read_flag
 * and status stay strings such as "0" or "1".
 */
package com.calbetor.sunhome.entity;

public class MessageEntity {
	//"{"art_id":"42","cataName":"保险事故","content":"13份补助申请已通过","title":"尊敬的贤市工作人员，","news_type":"2009","read_flag":"0","id":"17","cataType":0,"createTime":"2015-03-16 09:23:40.0","status":"1"}"

		public String art_id;
		public String cataName;
		public String content;
		public String title;
		public int news_type;
		public String read_flag;
		public int id;
		public int cataType;
		public String createTime;
		public String status;
}

/*
 * Envelope of ret, desc and one OrderDetailData; toString joins all three with commas.
 */
package com.calbetor.sunhome.entity;

public class OrderDetailEntity {
	public String ret;
	public String desc;
	public OrderDetailData data;
	@Override
	public String toString() {
		return ret+","+desc+","+data;
	}
}

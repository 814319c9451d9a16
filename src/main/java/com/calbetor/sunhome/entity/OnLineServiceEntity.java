/*
 * Two-string record holding user_ and a description.
 */
package com.calbetor.sunhome.entity;

public class OnLineServiceEntity {

	public String user_;

	public String description;
}

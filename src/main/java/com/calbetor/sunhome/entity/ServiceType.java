package com.calbetor.sunhome.entity;

/**
 * A service type of the old home grid (fragment-less HomeFragment): its id, type and name.
 */
public class ServiceType {
	private int id;
	private int type;
	private String typeName;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}
}

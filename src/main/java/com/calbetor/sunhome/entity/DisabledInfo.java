package com.calbetor.sunhome.entity;

/**
 * A disabled person's registration record: id, name, phone, home address and id card.
 */
public class DisabledInfo {
	private int id;
	private String name;
	private String phone;
	private String haddress;
	private String card;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getHaddress() {
		return haddress;
	}

	public String getCard() {
		return card;
	}
}

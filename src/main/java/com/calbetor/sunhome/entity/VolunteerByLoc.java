/*
 * Volunteer id and name with a longitude/latitude pair; the nested response type carries a list of
 * these as data.
 */
package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseResponse;

import java.util.List;

public class VolunteerByLoc
{

	public class VolunteerByLocRnt extends BaseResponse
	{
		public List<VolunteerByLoc> data;
	}

	public String volunteerId;
	public String volunteerName;
	public double lng;
	public double lat;

}

/*
 * One latitude/longitude point; the nested response type carries a list of such points as data.
 */
package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseResponse;

import java.util.List;

public class VolunteerLocPath
{

	public class VolunteerLocPathRnt extends BaseResponse
	{
		public List<VolunteerLocPath> data;
	}

	/**
	 * Latitude comes before longitude in the arguments.
	 */
	public VolunteerLocPath(double loc_lat, double loc_lng)
	{
		super();
		this.loc_lat = loc_lat;
		this.loc_lng = loc_lng;
	}

	public double loc_lat;
	public double loc_lng;

}

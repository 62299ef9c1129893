/*
 * Groups HealthEducationItem lists under three keys, OBS, GYN and PED, each returned by its own
 * getter and null unless filled reflectively.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

import java.util.List;

public class HealthEducationInfoItem {

	private List<HealthEducationItem> OBS;
	private List<HealthEducationItem> GYN;
	private List<HealthEducationItem> PED;

	public List<HealthEducationItem> getOBS() {
		return OBS;
	}
	public List<HealthEducationItem> getGYN() {
		return GYN;
	}
	public List<HealthEducationItem> getPED() {
		return PED;
	}

}

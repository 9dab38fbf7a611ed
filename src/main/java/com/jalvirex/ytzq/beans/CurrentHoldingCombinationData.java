/*
 * Pairs a float percent with a date string as public fields.
 */
package com.jalvirex.ytzq.beans;

public class CurrentHoldingCombinationData {
	public float percent;
	public String date;

}

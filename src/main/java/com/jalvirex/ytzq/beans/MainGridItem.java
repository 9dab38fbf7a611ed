/*
 * Mutable grid cell. The two-argument constructor sets only functionCode and label and leaves the
 * rest null.
 */
package com.jalvirex.ytzq.beans;

public class MainGridItem {

	public String label;
	public Integer newInfo;
	public PareData images;
	public PareData intentData;
	public String functionCode;

	public MainGridItem() {
		super();
	}
	
	public MainGridItem(String code, String label) {
		
		this.label = label;
		functionCode = code;
	}
}

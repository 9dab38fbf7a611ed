/*
 * Mutable pair of two untyped objects; the no-argument constructor leaves both null.
 */
package com.jalvirex.ytzq.beans;

public class PareData {

	public Object previousObject;
	public Object nextObject;
	
	
	public PareData() {
		super();
	}
	
	
	public PareData(Object pre, Object next) {
		
		previousObject = pre;
		nextObject = next;
	}
}

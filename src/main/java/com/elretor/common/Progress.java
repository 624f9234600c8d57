/*
 * Holds a progress value, its maximum and a percentage as public fields.
 */
package com.elretor.common;

public class Progress {
	
	public Float percent;
	public int max;
	public int progress;

}

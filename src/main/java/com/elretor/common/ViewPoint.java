package com.elretor.common;

/**
 * The progress of one file transfer: x the total, y the amount done, zoom the percent.
 */
public class ViewPoint {

	public int x;
	public int y;
	public float zoom;
}

/*
 * Integer codes for the kind of change a sync reports: update, add or delete.
 */
package com.elretor.network.packages;

public class ProtocalConst {

	public static class SYNC_TYPE{
		public static final int INFO_UPDATE = 0;
		public static final int ADD = 1;
		public static final int DELETE = 2;
	}
}

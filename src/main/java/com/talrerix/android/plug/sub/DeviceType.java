/*
 * Declares three integer constants, 4, 5 and 7, named for device kinds.
 */
package com.talrerix.android.plug.sub;

public interface DeviceType {
	 public static final int PHONE=4;
	 public static final int TABLET=5;
	 public static final int BOX=7;
}

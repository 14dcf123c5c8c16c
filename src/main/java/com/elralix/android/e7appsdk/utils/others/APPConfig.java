/*
 * Supplies the charset name that ParamsBuilder and StreamParser use.
 */
package com.elralix.android.e7appsdk.utils.others;

public class APPConfig {
	public static String getDefaultCharset() {
		return "UTF-8";
	}
}

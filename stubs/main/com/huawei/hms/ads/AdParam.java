/* Stand-in for Huawei's ad kit (not served by a registry): an ad request's parameters. */
package com.huawei.hms.ads;

public class AdParam {
	public static class Builder {
		public AdParam build() {
			return new AdParam();
		}
	}
}

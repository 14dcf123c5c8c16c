/* Stand-in for Huawei Mobile Services' tasks (not served by a registry). */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}

/*
 * Outcome of a pay or login; its name goes into the report.
 */
package com.talrerix.androidSdk.billing;

public enum ResultType {
	Success, Fail
}

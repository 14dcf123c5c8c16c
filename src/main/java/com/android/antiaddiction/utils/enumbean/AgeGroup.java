/*
 * Age states that the anti-addiction callbacks receive along with user info.
 */
package com.android.antiaddiction.utils.enumbean;

public enum AgeGroup {
	adult, nonage, unknown
}

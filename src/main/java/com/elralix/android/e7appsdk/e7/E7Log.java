package com.elralix.android.e7appsdk.e7;

import com.elralix.android.e7appsdk.utils.LogUtils;

/** The SDK's log under its older name: the same calls as LogUtils. */
public class E7Log extends LogUtils {
}

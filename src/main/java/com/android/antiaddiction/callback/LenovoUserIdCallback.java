package com.android.antiaddiction.callback;

/**
 * Result of a region id lookup; exactly one of the two methods is expected per request.
 */
public interface LenovoUserIdCallback {

  void onSuccess(String regionId);

  void onFailed();
}

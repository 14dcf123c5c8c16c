package com.android.antiaddiction.callback;

/**
 * Result of a Lenovo user id lookup; exactly one of the two methods is expected per request.
 */
public interface LenovoUserIdCallback {

  void onSuccess(String lenovoUserId);

  void onFailed();
}

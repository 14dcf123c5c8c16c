/* Stand-in for the Qihoo 360 game SDK (not served by a registry): the SDK's screen, named by its intents. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}

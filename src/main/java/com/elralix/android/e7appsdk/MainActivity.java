/*
 * Shows the main layout and, in test, starts two identical web requests, each run by a
 * WebTaskHandler whose WebTask callback logs once its result arrives.
 */
package com.elralix.android.e7appsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galrovel.migupopstar.R;
import com.elralix.android.e7appsdk.utils.LogUtils;
import com.elralix.android.e7appsdk.utils.WebParamsMapBuilder;
import com.elralix.android.e7appsdk.utils.WebTask;
import com.elralix.android.e7appsdk.utils.WebTaskHandler;

import java.util.Map;

public class MainActivity extends Activity
{
	private static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.e7appsdk_main);
	}

	public void test(View v)
	{
		// Each handler is created and executed on its own; the Map array holds the single
		// parameter set built from a URL and an empty string, and the callback ignores both status
		// and result.
		new WebTaskHandler(MainActivity.this, new WebTask()
		{

			@Override
			public void doTask(String status, String result)
			{
				LogUtils.v(TAG, "OK1");
			}
		}).execute(new Map[] { WebParamsMapBuilder.buildParams("http://www.163.com", "") });
		new WebTaskHandler(MainActivity.this, new WebTask()
		{

			@Override
			public void doTask(String status, String result)
			{
				LogUtils.v(TAG, "OK1");
			}
		}).execute(new Map[] { WebParamsMapBuilder.buildParams("http://www.163.com", "") });
	}
}

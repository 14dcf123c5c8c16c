package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue. */
public class VolleyUtil {
	private static RequestQueue queue;

	/** Makes the queue, once, with the application of {@code context}. */
	public static synchronized void init(Context context) {
		if (queue == null) {
			// The application context keeps the queue from holding the first activity. getQueue()
			// returns null until init has run.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static RequestQueue getQueue() {
		return queue;
	}
}

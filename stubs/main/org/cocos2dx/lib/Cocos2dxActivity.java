/*
 * Stand-in for the cocos2d-x engine's activity (the native game engine is not in this project).
 * It shows a plain black view where the game's GL surface would be, and runs GL-thread work on a
 * thread of its own.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	private static Context sContext;
	private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		FrameLayout surface = new FrameLayout(this);
		surface.setBackgroundColor(Color.BLACK);
		setContentView(surface);
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * One executor thread here, unlike cocos2d-x, which queues the work on its GL surface's render
	 * thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		GL_THREAD.execute(runnable);
	}
}

/*
 * Stand-in for the native game's side (the game library is not in this project): records, in
 * order, what Java tells the game, so that a test or the launcher can read it.
 */
package com.galrovel.host;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameSide {
	private static final LinkedBlockingQueue<String> RECEIVED = new LinkedBlockingQueue<String>();

	static void record(String message) {
		RECEIVED.add(message);
	}

	/** The next thing the game received, waiting up to 5 s; null if none came. */
	public static String next() throws InterruptedException {
		return RECEIVED.poll(5, TimeUnit.SECONDS);
	}

	/** The next thing the game received, if one is there now. */
	public static String poll() {
		return RECEIVED.poll();
	}

	public static void clear() {
		RECEIVED.clear();
	}
}

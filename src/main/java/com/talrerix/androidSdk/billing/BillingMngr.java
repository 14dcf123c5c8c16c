package com.talrerix.androidSdk.billing;

import android.content.Context;

import com.talrerix.androidSdk.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The game's pay points, from the asset PayInfo.json: {"id": {"price": fen, "name": "..."}}, the same
 * on every platform.
 */
public class BillingMngr {
	private final Context _context;

	public BillingMngr(Context context) {
		_context = context;
	}

	/** The pay point {@code parmeStr} for {@code platform}, or null when there is no such point. */
	public PayInfo GetPayInfo(String platform, String parmeStr) {
		// The asset is read again on every call, because DbAndroid.BillingMngr() also builds a new
		// manager each time.
		try (InputStream in = _context.getAssets().open("PayInfo.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			JSONObject point = new JSONObject(out.toString("UTF-8")).optJSONObject(parmeStr);
			// For example, {"p1": {"price": 600, "name": "Gems"}} gives PayInfo(600, "Gems") for
			// p1. A point missing price or name throws and, like an unreadable file, gives null.
			return point == null ? null : new PayInfo(point.getInt("price"), point.getString("name"));
		} catch (Exception e) {
			Logger.Info("GetPayInfo " + platform + " " + parmeStr + ": " + e);
			return null;
		}
	}
}

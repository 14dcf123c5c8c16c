package com.talrerix.androidSdk.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the texts of a flat XML file in the app's assets, named as in the package ("assets/...").
 */
public class XmlLoader {
	private final Context _context;
	private final String _path;

	public XmlLoader(Context context, String path) {
		_context = context;
		// AssetManager paths start below assets/, so "assets/GalrovelConfig.xml" opens
		// "GalrovelConfig.xml".
		_path = path.startsWith("assets/") ? path.substring("assets/".length()) : path;
	}

	/** The text of the first element named {@code tag}, or null when there is none or the file can't be read. */
	public String GetTagName(String tag) {
		try (InputStream in = _context.getAssets().open(_path)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Matches the name at any depth, and the first match wins.
				if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
					// nextText throws when the element has child elements, which ends in null.
					return parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			Logger.Info("XmlLoader " + _path + ": " + e);
		}
		return null;
	}
}

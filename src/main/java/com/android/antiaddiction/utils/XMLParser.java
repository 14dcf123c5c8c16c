package com.android.antiaddiction.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses an XML document into maps: {rootTag: {childTag: text, or a map of its own children}}.
 */
public class XMLParser {
	private static final String TAG = "XMLParser";

	/** The document as maps, or an empty map when it can't be parsed. */
	public static Map<String, Object> paraserXML(InputStream in) {
		Map<String, Object> document = new HashMap<String, Object>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			// Skips the prolog and whitespace to the root start tag. Anything else before the root
			// throws, and the result is then the empty map.
			parser.nextTag();
			document.put(parser.getName(), element(parser));
		} catch (Exception e) {
			LogDebug.d(TAG, "paraserXML: " + e);
		}
		return document;
	}

	/** The element at the parser: its text, or the map of its child elements; ends on its end tag. */
	private static Object element(XmlPullParser parser) throws Exception {
		Map<String, Object> children = null;
		StringBuilder text = new StringBuilder();
		// Each recursive call consumes input up to its own end tag, so this loop sees only direct
		// children.
		for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (children == null) {
					children = new HashMap<String, Object>();
				}
				// Siblings with the same name overwrite each other: only the last one's value is
				// kept.
				children.put(parser.getName(), element(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// An element with any child gives a map, and its own text between children is dropped. An
		// empty element gives "".
		return children != null ? children : text.toString();
	}
}

/*
 * Reads the stream to its end in 4 KB chunks and decodes the bytes only at the end, so a
 * multi-byte character split across chunks still decodes. The finally block closes the stream even
 * when a read throws.
 */
package com.elralix.android.e7appsdk.utils;

import com.elralix.android.e7appsdk.utils.others.APPConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamParser {
	/** The whole stream as text, then closed. */
	public static String parseStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString(APPConfig.getDefaultCharset());
		} finally {
			in.close();
		}
	}
}

/*
 * Blocking HTTP POST helper that sends a string body and returns the reply bytes.
 */
package com.bradano.youling.wxapi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class Util {

	/**
	 * POST请求，返回响应内容；请求失败返回null
	 * 
	 * @param entity
	 *            调用方已按ISO8859-1转码，按ISO8859-1取回原来的字节发送
	 */
	public static byte[] httpPost(String url, String entity) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read wait at most 15 seconds, and a timeout ends up as null
			// through the catch below.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			try {
				// ISO8859-1 maps each character from U+0000 to U+00FF to one byte, so the caller's
				// bytes are sent back unchanged.
				out.write(entity.getBytes(Charset.forName("ISO8859-1")));
			} finally {
				out.close();
			}
			// Only 200 counts as success; any other status, including other 2xx codes, returns
			// null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int len;
				while ((len = in.read(b)) != -1) {
					buf.write(b, 0, len);
				}
				return buf.toByteArray();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				// The connection is released on every path, including the early null returns.
				connection.disconnect();
			}
		}
	}
}

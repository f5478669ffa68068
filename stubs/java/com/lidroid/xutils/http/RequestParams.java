/** Stand-in for xUtils 2's RequestParams: form fields and file parts, encoded as a form or multipart body. */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps fields and files in lists and encodes them only when the body is asked for, instead of
 * building an Apache HttpEntity as xUtils does.
 */
public class RequestParams {
	private final List<String[]> fields = new ArrayList<String[]>();
	private final List<FilePart> files = new ArrayList<FilePart>();
	private final String boundary = "----RequestParams" + UUID.randomUUID().toString().replace("-", "");

	public void addBodyParameter(String name, String value) {
		fields.add(new String[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		files.add(new FilePart(name, file, mimeType));
	}

	/** The text fields as name=value&... (UTF-8 URL-encoded), for a query string or a form body. */
	String toFormString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] field : fields) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(field[0], "UTF-8")).append('=').append(URLEncoder.encode(field[1], "UTF-8"));
		}
		return sb.toString();
	}

	String getContentType() {
		if (files.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=UTF-8";
		}
		return "multipart/form-data; boundary=" + boundary;
	}

	/** The request body matching getContentType(). */
	byte[] getBody() throws IOException {
		if (files.isEmpty()) {
			return toFormString().getBytes(StandardCharsets.UTF_8);
		}
		// Unlike xUtils's multipart entity, which writes files out as it sends, this builds the
		// whole body in memory, files included.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] field : fields) {
			write(out, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
					+ field[1] + "\r\n");
		}
		for (FilePart part : files) {
			write(out, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\"" + part.file.getName() + "\"\r\n"
					+ "Content-Type: " + part.mimeType + "\r\n\r\n");
			InputStream in = new FileInputStream(part.file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			write(out, "\r\n");
		}
		write(out, "--" + boundary + "--\r\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.write(bytes, 0, bytes.length);
	}

	private static class FilePart {
		final String name;
		final File file;
		final String mimeType;

		FilePart(String name, File file, String mimeType) {
			this.name = name;
			this.file = file;
			this.mimeType = mimeType;
		}
	}
}

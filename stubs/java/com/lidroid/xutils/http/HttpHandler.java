/** Stand-in for xUtils 2's HttpHandler: one request run by HttpURLConnection on a worker thread, callback on the main thread. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpHandler<T> {
	private static final int TIMEOUT_MILLIS = 15000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	/** Used by HttpUtils.send: queues the request right away. */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					runRequest();
				}
			}
		});
	}

	/**
	 * Unlike xUtils 2, where cancel() calls RequestCallBack.onCancelled, a cancelled request here
	 * gets no callback at all: the flag only stops onSuccess and onFailure from being posted.
	 */
	public void cancel() {
		cancel(true);
	}

	/**
	 * mayInterrupt is ignored here, and cancelling only sets the flag and disconnects; xUtils 2
	 * interrupts the running worker when it is true.
	 */
	public void cancel(boolean mayInterrupt) {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	@SuppressWarnings("unchecked")
	private void runRequest() {
		String body = null;
		HttpException error = null;
		String msg = null;
		try {
			body = execute();
		} catch (HttpException e) {
			error = e;
			msg = e.getMessage();
		} catch (IOException e) {
			error = new HttpException(e);
			msg = e.getMessage() != null ? e.getMessage() : e.toString();
		} catch (RuntimeException e) {
			// cancel() disconnects a running request, which the JDK may answer with this
			if (cancelled) {
				return;
			}
			throw e;
		}
		final ResponseInfo<T> info = error == null ? new ResponseInfo<T>((T) body) : null;
		final HttpException finalError = error;
		final String finalMsg = msg;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (finalError == null) {
					callBack.onSuccess(info);
				} else {
					callBack.onFailure(finalError, finalMsg);
				}
			}
		});
	}

	/** Does the request, blocking; returns the body of a 2xx response, else throws HttpException with status and body. */
	String execute() throws IOException, HttpException {
		String fullUrl = url;
		if (method == HttpRequest.HttpMethod.GET && params != null) {
			String query = params.toFormString();
			if (query.length() > 0) {
				fullUrl += (url.indexOf('?') >= 0 ? "&" : "?") + query;
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				RequestParams p = params != null ? params : new RequestParams();
				byte[] data = p.getBody();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", p.getContentType());
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = in == null ? "" : readAll(in);
			if (code < 200 || code >= 300) {
				// The status reaches onFailure only inside the message text, e.g. "HTTP 404: "
				// followed by the body; xUtils 2 passes it as the exception code, with the reason
				// phrase as the message.
				throw new HttpException("HTTP " + code + ": " + text);
			}
			return text;
		} finally {
			conn.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}

/** Stand-in for xUtils 2's HttpRequest: only holds the HttpMethod enum used by HttpUtils.send. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}

/*
 * Builds URLs that carry a servlet session id in the path instead of in a cookie.
 */
package com.jalvirex.ytzq.helpers;

public class URLHelper {

	/**
	 * Adds the session id as a path parameter, the way a servlet container reads it:
	 * "http://h:80/a/b?x=1" with "ABC" gives "http://h:80/a/b;jsessionid=ABC?x=1". Without a session
	 * id the URL is returned as is.
	 */
	public static String encodeURL(String url, String sessionId) {
		if (StringHelper.isEmpty(url) || StringHelper.isEmpty(sessionId)) {
			return url;
		}
		String param = ";jsessionid=" + sessionId;
		// Only the first '?' counts, so the parameter always lands before the whole query string.
		int index = url.indexOf('?');
		if (index < 0) {
			return url + param;
		}
		return url.substring(0, index) + param + url.substring(index);
	}
}

/*
 * Builds the server endpoint from string resources and posts or gets an HttpRequestData, returning
 * the reply text wrapped in HttpResult. The constructor runs init, which reads server settings
 * and, when a user is in the session, adds that user's identifiers and the session id. post and
 * get then add the function id and send the data as a single parameter. getWebUrl instead lists
 * every parameter in the query string of a fixed servlet path.
 */
package com.jalvirex.ytzq.http;

import android.content.res.Resources;

import com.jalvirex.ytzq.MainApplication;
import com.jalvirex.ytzq.R;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.User;
import com.jalvirex.ytzq.helpers.SystemHelper;
import com.jalvirex.ytzq.helpers.URLHelper;

import java.util.Iterator;

/**
 * <p>
 * {@link DefaultHttpRequest} uses {@link HttpRequest} to send {@link HttpRequestData} data to
 * the server.
 * </p>
 */
public class DefaultHttpRequest {

    /**
     * Name of the one HTTP parameter that carries the whole request data object in post and get.
     */
    public static final String REQUEST_PARAMETER_NAME = "jsonContent";

    private static final String SOURCE_ID = "source_id";
    private static final String SOURCE_ID_VALUE = "android";
    private static final String RD_CODE = "rd_code";
    private static final String CLIENT_ID = "client_id";
    private static final String SET_ID = "set_id";
    private static final String YYT_ID = "yyt_id";
    private static final String FUNCTION_ID = "function_id";

    private String server;
    private String port;
    private String uri;
    private String sessionId;

    private HttpRequestData requestData;

    public DefaultHttpRequest(HttpRequestData requestData) {
        this.requestData = requestData;
        // init runs here, so the user fields are already in requestData before post, get or
        // getWebUrl is called.
        init();
    }

    private void init() {
        MainApplication application = MainApplication.getInstance();
        Resources resources = application.getResources();
        this.server = resources.getString(R.string.http_server);
        this.port = resources.getString(R.string.http_port);
        this.uri = resources.getString(R.string.request_uri);
        User user = (User) application.getSessionData("com.jalvirex.ytzq.user");
        // With no user in the session, or no request data, nothing is added and sessionId stays
        // null, so genUrl encodes the URL with a null session id.
        if (user != null && this.requestData != null) {
            this.sessionId = user.getServerSessionId();
            putUserData(user);
            this.requestData.putParameter(SOURCE_ID, SOURCE_ID_VALUE);
        }
    }


    private void putUserData(User user) {
        this.requestData.putParameter(CLIENT_ID, user.getClientId());
        this.requestData.putParameter(RD_CODE, user.getRandomCode());
        this.requestData.putParameter(YYT_ID, user.getYyt());
        // The set id is whatever object the session holds under the currentSet key at the time
        // init runs.
        this.requestData.putParameter(SET_ID, MainApplication.getInstance().getSessionData("com.jalvirex.ytzq.currentSet"));
    }

    /**
     * Sends the whole requestData as one parameter named jsonContent. Any exception while sending
     * or building the HttpResult is logged and yields null, so callers must handle null.
     */
    public HttpResult post(String functionId) {
        String sUrl = genUrl();
        HttpRequest request = new HttpRequest(sUrl);
        HttpResult result = null;
        // The function id goes into the request data itself, next to the user fields, not into the
        // URL.
        if (this.requestData != null) {
            this.requestData.putParameter(FUNCTION_ID, functionId);
        }
        request.setParameter(REQUEST_PARAMETER_NAME, this.requestData);
        try {
            String jsonData = request.post();
            result = new HttpResult(jsonData);
        } catch (Exception e) {
            SystemHelper.e("DefaultHttpRequest---" + functionId + "---" + e);
        }
        return result;
    }

    /**
     * Same flow as post but sent through HttpRequest.get; any failure is logged and gives null.
     */
    public HttpResult get(String functionId) {
        String sUrl = genUrl();
        HttpRequest request = new HttpRequest(sUrl);
        HttpResult result = null;

        if (this.requestData != null) {
            this.requestData.putParameter(FUNCTION_ID, functionId);
        }
        request.setParameter(REQUEST_PARAMETER_NAME, this.requestData);

        try {
            String jsonData = request.get();
            result = new HttpResult(jsonData);
        } catch (Exception e) {
            SystemHelper.e("DefaultHttpRequest---" + functionId + "---" + e);
        }
        return result;
    }


    private String genUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.server).append(':').append(this.port).append(this.uri);
        return URLHelper.encodeURL(builder.toString(), this.sessionId);
    }


    public String getWebUrl(String fn) {
        this.requestData.putParameter("function", fn);
        // init runs again so the user fields and session id come from the current session before
        // the parameters are listed; requestData must be non-null, since it is used just above.
        init();
        String tmpUri = "/servlet/ws/WebRequest";
        StringBuilder builder = new StringBuilder();
        builder.append(this.server).append(':').append(this.port).append(tmpUri);

        Iterator<String> keys = this.requestData.getParameterNames();
        builder.append('?');
        while (keys.hasNext()) {
            String key = keys.next();
            builder.append(key).append('=').append(this.requestData.getParameter(key)).append('&');
        }

        // Drops the trailing '&' left by the loop, e.g. ?function=f&client_id=7& becomes
        // ?function=f&client_id=7; values go in as their string form without percent-encoding.
        if (builder.charAt(builder.length()-1)=='&'){
            builder.deleteCharAt(builder.length()-1);
        }
        return URLHelper.encodeURL(builder.toString(), this.sessionId);
    }
}

/*
 * One-shot POST client: parameters are gathered with addParam, then execute sends them as a form
 * and stores the status code and body for the two getters to read afterwards. Each execute builds
 * its own HttpClient and shuts it down, so connections are never reused between calls.
 */
package com.velronor.blink.core.util.connection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request with form parameters and keeps its status code and body text.
 */
public class RestClient {

    public enum RequestMethod {
        POST
    }

    /**
     * In milliseconds: 15 s to connect, and 30 s of silence while reading before a timeout.
     */
    private static final int CONNECTION_TIMEOUT = 15000;
    private static final int SOCKET_TIMEOUT = 30000;

    private String mUrl;
    private List<NameValuePair> mParams = new ArrayList<NameValuePair>();
    private int mStatusCode;
    /**
     * Starts as an empty body, so the getter has a value even before execute runs.
     */
    private String mResponseEntity = "";

    public RestClient(String url) {
        mUrl = url;
    }

    public void addParam(String name, String value) {
        mParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * Parameters go as a url-encoded form body. Timeouts throw ConnectTimeoutException or
     * SocketTimeoutException.
     */
    public void execute(RequestMethod method) throws IOException {
        HttpPost request = new HttpPost(mUrl);
        // Parameters are encoded as UTF-8 in the order they were added; repeated names are all
        // sent.
        request.setEntity(new UrlEncodedFormEntity(mParams, "UTF-8"));

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        DefaultHttpClient client = new DefaultHttpClient(params);
        try {
            // If this call throws, the previous status code and body stay as they were.
            HttpResponse response = client.execute(request);
            mStatusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            mResponseEntity = entity != null ? EntityUtils.toString(entity, "UTF-8") : "";
        } finally {
            // Runs on success and on failure alike, releasing the client's connections either way.
            client.getConnectionManager().shutdown();
        }
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Empty, never null, when there was no body.
     */
    public String getResponseEntity() {
        return mResponseEntity;
    }
}

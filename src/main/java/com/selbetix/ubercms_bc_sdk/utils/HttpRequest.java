package com.selbetix.ubercms_bc_sdk.utils;

import android.content.Context;

import com.selbetix.ubercms_bc_sdk.datacache.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's JSON transport: the request body is the JSON text, the reply stream is handed back
 * unread for Utils.parseResponse. Requests after login carry the merchant's login id and super
 * merchant id (stored by LoginScreen) so that the server knows the session.
 */
public class HttpRequest {

    private static final int CONNECT_TIMEOUT = 30000;

    private static final int READ_TIMEOUT = 60000;

    public static InputStream postData(String url, String json, Context context) throws IOException {
        HttpURLConnection connection = open(url, "POST");
        addSessionHeaders(connection, context);
        return send(connection, json);
    }

    /**
     * Login-time POST: the device's IMEI and the super merchant go in headers; the reply is
     * gzipped when the SDK's GZIP_ENABLED preference says so (Utils.parseResponseLogin unzips).
     */
    public static InputStream postDataLogin(String url, String json, Context context, String imei, String superMerchantId) throws IOException {
        HttpURLConnection connection = open(url, "POST");
        connection.setRequestProperty("imei", imei != null ? imei : "");
        connection.setRequestProperty("superMerchantId", superMerchantId != null ? superMerchantId : "");
        connection.setRequestProperty("deviceId", Utils.getUniqueDeviceId(context));
        if (Utils.isGzipEnabled(context)) {
            connection.setRequestProperty("Accept-Encoding", "gzip");
        }
        return send(connection, json);
    }

    /**
     * GET; params (query text without the "?") are added to the URL when given.
     */
    public static InputStream getInputStreamFromUrl(String url, String params, String imei, Context context) throws IOException {
        if (Utils.isValidString(params)) {
            url = url + (url.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection connection = open(url, "GET");
        connection.setRequestProperty("imei", imei != null ? imei : "");
        addSessionHeaders(connection, context);
        return read(connection);
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        Utils.logD(method + " " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    private static void addSessionHeaders(HttpURLConnection connection, Context context) {
        DataSource dataSource = new DataSource(context);
        String loginId = dataSource.shardPreferences.getValue("USERNAME_PREF");
        String superMerchantId = dataSource.shardPreferences.getValue("SUPER_MERCHANTID");
        connection.setRequestProperty("merchantLoginId", loginId != null ? loginId : "");
        connection.setRequestProperty("superMerchantId", superMerchantId != null ? superMerchantId : "");
    }

    private static InputStream send(HttpURLConnection connection, String json) throws IOException {
        byte[] body = (json != null ? json : "").getBytes(StandardCharsets.UTF_8);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return read(connection);
    }

    /**
     * The reply body; an error status hands back the server's error body when it sent one.
     */
    private static InputStream read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        Utils.logD("HTTP " + code);
        if (code >= 200 && code < 300) {
            return connection.getInputStream();
        }
        InputStream error = connection.getErrorStream();
        if (error != null) {
            return error;
        }
        throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
    }
}

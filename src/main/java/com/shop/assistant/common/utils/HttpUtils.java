/*
 * Sends a POST with a JSON, form or multipart body. Each public method builds its entity and
 * passes the request to execute, which applies timeouts, runs it on a fresh client and returns the
 * buffered response body. Nothing is kept between calls, so each request opens and closes its own
 * connection.
 */
package com.shop.assistant.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * 向后台发送 POST 请求，返回应答的内容（已读入内存，连接随即关闭）。
 * 连不上主机时抛出的 UnknownHostException 的消息含主机名，超时的消息含 "timed out"。
 * 只注册 http：android-all 带有旧版 org.apache.http.conn.ssl 类，会使 httpclient 的 SSL 工厂初始化失败。
 */
public class HttpUtils {
	/**
	 * Allows ten seconds to connect and the same to obtain a connection from the manager.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	/**
	 * Allows thirty seconds of socket inactivity while waiting for response data.
	 */
	private static final int SOCKET_TIMEOUT = 30000;
	private static final ContentType TEXT_UTF8 = ContentType.create("text/plain", "UTF-8");

	/**
	 * 以 JSON 为请求体
	 */
	public static HttpEntity getEntityJson(String url, String json)
			throws ClientProtocolException, IOException {
		HttpPost post = new HttpPost(url);
		// A null json sends an empty body, still typed application/json with charset UTF-8.
		post.setEntity(new StringEntity(json == null ? "" : json, ContentType.APPLICATION_JSON));
		return execute(post);
	}

	/**
	 * 以表单键值对为请求体
	 */
	public static HttpEntity getEntityByPost(String url, List<NameValuePair> pairs)
			throws ClientProtocolException, IOException {
		HttpPost post = new HttpPost(url);
		// Names and values are URL-encoded as UTF-8; for example, a space becomes "+".
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return execute(post);
	}

	/**
	 * 表单键值对加文件（multipart），每个文件的字段名为 "file"
	 */
	public static HttpEntity getEntityByPost(String url, List<NameValuePair> pairs, List<File> files)
			throws ClientProtocolException, IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Browser-compatible mode with a UTF-8 charset writes part headers, including file names,
		// in UTF-8.
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(Charset.forName("UTF-8"));
		for (NameValuePair pair : pairs) {
			// Null values are sent as empty text parts rather than failing.
			builder.addTextBody(pair.getName(), pair.getValue() == null ? "" : pair.getValue(), TEXT_UTF8);
		}
		for (File file : files) {
			// Each file reuses the field name "file" and carries its own file name, so the server
			// sees repeated parts under one name.
			builder.addBinaryBody("file", file);
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		return execute(post);
	}

	private static HttpEntity execute(HttpPost post) throws ClientProtocolException, IOException {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build();
		post.setConfig(config);
		// A new client with a BasicHttpClientConnectionManager, which holds a single connection,
		// is built per call and closed afterwards.
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		try {
			CloseableHttpResponse response = client.execute(post);
			try {
				HttpEntity entity = response.getEntity();
				// BufferedHttpEntity reads the whole body into memory now, so callers can read it
				// after the response and client close. A response without an entity returns null.
				return entity == null ? null : new BufferedHttpEntity(entity);
			} finally {
				// Closing the response releases the connection; doing it in finally frees the
				// connection even if buffering fails.
				response.close();
			}
		} finally {
			client.close();
		}
	}
}

/*
 * Sends multipart POSTs with image files and text fields to one URL on a new background thread and
 * reports the result to a Handler, with what=1 for success and what=0 for failure. The file-only
 * upload checks just for HTTP 200. The message upload also parses the response into a Message and
 * puts it in msg.obj. Each request builds its own DefaultHttpClient and shuts down its connection
 * manager afterwards.
 */
package com.shop.assistant.common.utils;

import android.os.Handler;
import android.os.Message;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.info.MessageAddVO;
import com.brivavan.utils.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 文件上传
 * 
 */
public class UploadService {
	private Handler handler;
	private String url;
	/**
	 * Shared by all instances and used for the title and content parts, so their text is sent as
	 * UTF-8 text/plain.
	 */
	private static ContentType contentType = ContentType.create("text/plain", "UTF-8"); 

	public UploadService(Handler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	public void uploadFileToServer(final Map<String, String> params,
			final ArrayList<File> files) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Any exception from the request is caught below and reported as what=0, the
					// same as a non-200 status.
					boolean result = uploadFiles(url, params, files);
					if (result) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}

		}).start();

	}

	public void uploadFileToServer(final Map<String, String> params,
			final MessageAddVO messageAddVO) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					@SuppressWarnings("resource")
					HttpEntity httpEntity = uploadFiles(url, params,
							messageAddVO);
					String responseStr = EntityUtils.toString(httpEntity);
					// This is set before parsing: if parsing throws, the catch overwrites it with
					// 0, so what=1 only goes out together with a parsed message.
					msg.what = 1;
					CCKJVO<com.brivavan.model.po.info.Message> cckjvo = JSONUtil.fromJSON(responseStr,
							CCKJVO.class);
					// CCKJVO.class carries no type argument, so data is written back to JSON and
					// parsed again to get a concrete Message.
					String json = JSONUtil.toJSON(cckjvo.getData());
					com.brivavan.model.po.info.Message message = JSONUtil.fromJSON(json,
							com.brivavan.model.po.info.Message.class);
					msg.obj = message;
				} catch (Exception e) {
					msg.what = 0;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * description:传递多张图片到服务器
	 * 
	 * @param params
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private boolean uploadFiles(String path, Map<String, String> params,
			List<File> fileList) throws ClientProtocolException, IOException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(path);
		MultipartEntityBuilder mutiBuiEntity = MultipartEntityBuilder.create();

		mutiBuiEntity
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		// Each file becomes its own part under the shared name "images"; an empty list sends only
		// the text fields.
		for (File file : fileList) {
			mutiBuiEntity.addBinaryBody("images", file);
		}
		mutiBuiEntity.addTextBody("method",
				params.get("method"));
		mutiBuiEntity.addTextBody("fileTypes",
				params.get("fileTypes"));
		HttpEntity requestBody = mutiBuiEntity.build();
		httpPost.setEntity(requestBody);
		try {
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only the status code is needed, so the body is consumed before the finally block
			// shuts the connection manager down.
			EntityUtils.consume(response.getEntity());
			if (statusCode == 200) {
				return true;
			} else {
				return false;
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * description:传递多张图片到服务器
	 * 
	 * @param params
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpEntity uploadFiles(String path, Map<String, String> params,
			MessageAddVO messageAddVO) throws ClientProtocolException,
			IOException {
		HttpEntity resulEntity = null;
		HttpClient httpClient = new DefaultHttpClient();
		
		// Only this overload sets a connection timeout of 3000 ms; the other uses the client's
		// default.
		httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(3000));
		HttpPost httpPost = new HttpPost(path);
		MultipartEntityBuilder mutiBuiEntity = MultipartEntityBuilder.create();

		mutiBuiEntity.setCharset(Charset.forName("UTF-8"));
		mutiBuiEntity
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		for (File file : messageAddVO.getList()) {
			mutiBuiEntity.addBinaryBody("images", file);
		}
		mutiBuiEntity.addTextBody("method",
				params.get("method"));
		mutiBuiEntity.addTextBody("fileTypes",
				params.get("fileTypes"));
		StringBody strBody1 = new StringBody(messageAddVO.getTitle(), contentType);
		mutiBuiEntity.addPart("title", strBody1);
		StringBody strBody2 = new StringBody(messageAddVO.getContent(), contentType);
		mutiBuiEntity.addPart("content", strBody2);
		mutiBuiEntity.addTextBody("sendId",
				messageAddVO.getSendId());
		mutiBuiEntity.addTextBody("type",
				messageAddVO.getType().toString());
		// storeIds is optional and is only sent when the params map contains it.
		if (params.get("storeIds") != null) {
			mutiBuiEntity.addTextBody("storeIds",
					params.get("storeIds"));
		}
		HttpEntity requestBody = mutiBuiEntity.build();
		httpPost.setEntity(requestBody);
		try {
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				// Buffering copies the body into memory, so the caller can still read it after the
				// finally block shuts the connections down; any other status returns null.
				resulEntity = new BufferedHttpEntity(response.getEntity());
			} else {
				EntityUtils.consume(response.getEntity());
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return resulEntity;
	}

}

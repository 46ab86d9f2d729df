/*
 * Shares a web page link to WeChat through the given IWXAPI, either to a chat or to the timeline.
 * If WeChat is missing or too old, it shows a short message and returns. Otherwise it builds a
 * page message with the text as title and the launcher icon as thumbnail, then sends it.
 */
package com.shop.assistant.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.shop.assistant.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WxShareUtil {
	
	public static final String APP_ID = "YOUR_WX_APP_ID";
	
	/**
	 * 微信发送消息
	 * 
	 * @param flag
	 *            (0:分享到微信好友，1:分享到微信朋友圈)
	 */
	public static void wxSend(int flag, IWXAPI api,Context context,String url,String text) {
		if (!api.isWXAppInstalled()) {
			DialogBoxUtils.showMsgShort(context, "请先安装微信应用");
			return;
		} else if (!api.isWXAppSupportAPI()) {
			DialogBoxUtils.showMsgShort(context, "请先更新微信应用");
			return;
		}
		DialogBoxUtils.showMsgShort(context, "正在打开微信请稍等！");
		
		String webpageUrl = url;
		WXWebpageObject webpageObj = new WXWebpageObject(); // 创建微信网页对象
		webpageObj.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpageObj); // 创建微信消息体
		msg.title = text;
		msg.description = "请点击查看";  //这里设了个简短的介绍语
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);   //设置分享标识图片
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();  //得到要发送的请求  
		// Only 0 selects a chat; any other flag value, not only 1, sends to the timeline.
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession; // 发送到微信好友
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline; // 发送到微信朋友圈
		}
		// The current time in milliseconds serves as the transaction id for this request.
		req.transaction = String.valueOf(System.currentTimeMillis()); // 请求的唯一标识
		req.message = msg; 
		api.sendReq(req);  //发送请求
	}
}

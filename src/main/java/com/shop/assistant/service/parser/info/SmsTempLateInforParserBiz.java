/*
 * Fetches templates in the background and hands the list to SmsTempLateActivity.update; the static
 * getTemplates is also called directly by the group task.
 */
package com.shop.assistant.service.parser.info;

import android.os.AsyncTask;

import com.brivavan.model.po.info.MsgTemplate;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.info.SmsTempLateActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 某一类的短信模板: 以 JSON 发送 MsgTemplate{token, type}, 应答 data 为该类的模板列表 (失败时为空列表)。
 */
public class SmsTempLateInforParserBiz extends AsyncTask<MsgTemplate, String, List<MsgTemplate>> {

	private SmsTempLateActivity context;

	public SmsTempLateInforParserBiz(SmsTempLateActivity context) {
		this.context = context;
	}

	@Override
	protected List<MsgTemplate> doInBackground(MsgTemplate... params) {
		return getTemplates(params[0]);
	}

	/**
	 * type 为 0 时后台返回所有类的模板
	 */
	static List<MsgTemplate> getTemplates(MsgTemplate param) {
		List<MsgTemplate> templates = new ArrayList<MsgTemplate>();
		try {
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.SMSTEMPLATELIST, JSONUtil.toJSON(param));
			String jsonStr = EntityUtils.toString(entity, "UTF-8");
			CCKJVO<List<MsgTemplate>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			// A state other than 1, a missing list, or an exception returns an empty list, never
			// null.
			if (cckjvo.getState() == 1 && cckjvo.getData() != null) {
				for (Object template : cckjvo.getData()) {
					// Each element is serialised back to JSON and parsed again to obtain a
					// MsgTemplate.
					templates.add(JSONUtil.fromJSON2(JSONUtil.toJSON(template), MsgTemplate.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return templates;
	}

	@Override
	protected void onPostExecute(List<MsgTemplate> result) {
		super.onPostExecute(result);
		context.update(result);
	}
}

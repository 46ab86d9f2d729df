/*
 * Reuses SmsTempLateInforParserBiz.getTemplates on the worker thread. It keeps the first matching
 * template for each enum constant and gives the result to SmsTempLateGroupActivity.update.
 */
package com.shop.assistant.service.parser.info;

import android.os.AsyncTask;

import com.brivavan.model.enums.MsgTemplateType;
import com.brivavan.model.po.info.MsgTemplate;
import com.shop.assistant.views.activity.info.SmsTempLateGroupActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信模板分类: 取回所有模板 (MsgTemplate{token}, type 0), 每个 MsgTemplateType 留一条, 按类型值排列。
 */
public class SmsTempLateGroupParserBiz extends AsyncTask<MsgTemplate, String, List<MsgTemplate>> {

	private SmsTempLateGroupActivity context;

	public SmsTempLateGroupParserBiz(SmsTempLateGroupActivity context) {
		this.context = context;
	}

	@Override
	protected List<MsgTemplate> doInBackground(MsgTemplate... params) {
		List<MsgTemplate> templates = SmsTempLateInforParserBiz.getTemplates(params[0]);
		List<MsgTemplate> groups = new ArrayList<MsgTemplate>();
		// The outer loop over MsgTemplateType.values() sets the order, and a type with no template
		// is skipped. With constants A, B, C and templates typed C, A, A, the result is the first
		// A, then C.
		for (MsgTemplateType type : MsgTemplateType.values()) {
			for (MsgTemplate template : templates) {
				if (template.getType() == type.value()) {
					groups.add(template);
					// break keeps only the first match for each type.
					break;
				}
			}
		}
		return groups;
	}

	@Override
	protected void onPostExecute(List<MsgTemplate> result) {
		super.onPostExecute(result);
		context.update(result);
	}
}

/*
 * Runs the request off the main thread and passes the resulting count to AddSMSActivity.updateNum
 * on the main thread.
 */
package com.shop.assistant.service.parser.info;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.info.SmsVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.info.AddSMSActivity;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * "全部会员" 的收信人数: 以 JSON 发送 SmsVO{token, storeId, memberShipGroupId, allMemberShip},
 * 应答 data 为这些会员的手机号列表, 交给 updateNum 的是其条数 (失败为 0)。
 */
public class MemeberMobilesParserBiz extends AsyncTask<SmsVO, String, Integer> {

	private AddSMSActivity context;

	public MemeberMobilesParserBiz(AddSMSActivity context) {
		this.context = context;
	}

	@Override
	protected Integer doInBackground(SmsVO... params) {
		int count = 0;
		try {
			// params[0] is read inside the try, so running with no parameter is caught and yields
			// 0.
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.SMSMEMBERMOBILES, JSONUtil.toJSON(params[0]));
			String jsonStr = EntityUtils.toString(entity, "UTF-8");
			// Only size() is read, so the element type of the parsed list is never checked.
			CCKJVO<List<String>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			// Any state other than 1, or a missing list, leaves 0, so the activity cannot tell a
			// failure from a group with no members.
			if (cckjvo.getState() == 1 && cckjvo.getData() != null) {
				count = cckjvo.getData().size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Runs on the main thread, so the activity can update its views directly; the task keeps
		// the activity reference until it finishes.
		context.updateNum(result);
	}
}

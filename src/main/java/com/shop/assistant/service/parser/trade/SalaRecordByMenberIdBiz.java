/*
 * Loads a member's membership details from the server for MemberInforActivty. The given
 * MemberShipInfo is posted as JSON, and the reply's data is parsed into a new MemberShipInfo. A
 * null result shows a short failure message instead of updating the activity.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;

import com.brivavan.model.po.trade.MemberShipInfo;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.member.MemberInforActivty;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class SalaRecordByMenberIdBiz extends
		AsyncTask<MemberShipInfo, String, MemberShipInfo> {
	private MemberInforActivty context;

	public SalaRecordByMenberIdBiz(MemberInforActivty context) {
		this.context = context;
	}

	@Override
	protected MemberShipInfo doInBackground(MemberShipInfo... params) {
		// If the request or parsing throws, null is returned.
		MemberShipInfo memberShipInfo = null;
		try {
			String jsons = JSONUtil.toJSON(params[0]);
			HttpEntity entity = HttpUtils.getEntityJson(
					GlobalParameters.GETMEMBERSHIPINFO, jsons);
			String str = EntityUtils.toString(entity);
			CCKJVO<MemberShipInfo> cckjvo = JSONUtil.fromJSON(str,
					CCKJVO.class);
			// The reply's data is untyped after the raw-class parse, so it is written back to JSON
			// and parsed as MemberShipInfo.
			memberShipInfo = JSONUtil.fromJSON(
					JSONUtil.toJSON(cckjvo.getData()), MemberShipInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return memberShipInfo;
	}

	@Override
	protected void onPostExecute(MemberShipInfo result) {
		super.onPostExecute(result);
		// Returning early means updateSaleByMember is only ever called with a non-null record.
		if (result == null) {
			DialogBoxUtils.showMsgShort(context, "获取会员信息失败！");
			return;
		}
		context.updateSaleByMember(result);
	}
}

/*
 * Posts an OrderVO as JSON to the order-placing login endpoint on a worker thread. It passes the
 * parsed CCKJVO envelope to OrderGoodsActivity.scanIntent on the UI thread.
 */
package com.shop.assistant.service.parser.ordergoods;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.ordergoods.OrderGoodsActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class OrderGoodsLoginParserBiz extends AsyncTask<OrderVO, String, CCKJVO<OrderVO>> {
	private OrderGoodsActivity context;

	public OrderGoodsLoginParserBiz(OrderGoodsActivity context) {
		super();
		this.context = context;
	}

	@Override
	protected CCKJVO<OrderVO> doInBackground(OrderVO... params) {
		CCKJVO<OrderVO> cckjvo = new CCKJVO<OrderVO>();
		try {
			String jsons = JSONUtil.toJSON(params[0]);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.ORDERPLACINGLOGIN, jsons);
			String jsonStr = EntityUtils.toString(entity);
			cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
		} catch (Exception e) {
			e.printStackTrace();
			cckjvo.setMsg("网络异常！请检查网络！");
		}
		return cckjvo;
	}

	@Override
	protected void onPostExecute(CCKJVO<OrderVO> result) {
		super.onPostExecute(result);
		context.scanIntent(result);
	}
}

/*
 * Posts an OrderVO as JSON to the order-sum endpoint on a worker thread. It passes one summary
 * OrderVO to OrderGoodsActivity.getSum on the UI thread.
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

public class OrderGoodsSumParserBiz extends AsyncTask<OrderVO, String, OrderVO> {
	private OrderGoodsActivity context;

	public OrderGoodsSumParserBiz(OrderGoodsActivity context) {
		super();
		this.context = context;
	}

	@Override
	protected OrderVO doInBackground(OrderVO... params) {
		// Stays null unless every step succeeds, so getSum receives null after any exception.
		OrderVO orderVO = null;
		try {
			String jsons = JSONUtil.toJSON(params[0]);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.GETBYORDERSUM, jsons);
			String jsonStr = EntityUtils.toString(entity);
			CCKJVO<OrderVO> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			// The raw CCKJVO.class parse carries no OrderVO type, so the data object is
			// re-serialized and parsed with fromJSON2.
			orderVO = JSONUtil.fromJSON2(JSONUtil.toJSON(cckjvo.getData()), OrderVO.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderVO;
	}

	@Override
	protected void onPostExecute(OrderVO result) {
		super.onPostExecute(result);
		context.getSum(result);
	}
}

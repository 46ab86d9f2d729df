/*
 * Posts an OrderVO query as JSON to the paged order-list endpoint on a worker thread. It converts
 * the reply's data into OrderVO objects for OrderGoodsActivity.update on the UI thread. update
 * receives null for a failed request and a list, possibly empty, otherwise.
 */
package com.shop.assistant.service.parser.ordergoods;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.ordergoods.OrderGoodsActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class OrderGoodsParserBiz extends AsyncTask<OrderVO, String, List<OrderVO>> {
	private OrderGoodsActivity context;

	public OrderGoodsParserBiz(OrderGoodsActivity context) {
		super();
		this.context = context;
	}

	@Override
	protected List<OrderVO> doInBackground(OrderVO... params) {

		List<OrderVO> OrderList = new ArrayList<OrderVO>();
		OrderVO vo = params[0];
		try {
			String jsons = JSONUtil.toJSON(vo);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.GETBYORDERLSTPAGING, jsons);
			String jsonStr = EntityUtils.toString(entity);
			CCKJVO<List<OrderVO>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			// This is read before the state check. With a nonzero state, a null data list throws
			// in the loop and the catch returns null.
			List<OrderVO> list = cckjvo.getData();
			// State 0 makes update receive null, and an exception does the same.
			if (cckjvo.getState() == 0) {
				return null;
			}
			for (Object msg : list) {

				OrderVO message = JSONUtil.fromJSON2(JSONUtil.toJSON(msg), OrderVO.class);
				OrderList.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return OrderList;
	}

	@Override
	protected void onPostExecute(List<OrderVO> result) {
		super.onPostExecute(result);
		context.update(result);
	}
}

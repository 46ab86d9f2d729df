/*
 * Loads the line items of one stock-out record for TabSaleDetailActivity. The id in params[0] is
 * posted as the form field inventoryOutId. Each data element is converted to an
 * InventoryOutDetailVO, and the list is passed to update on the UI thread.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.trade.TabSaleDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SalesRecordDetailBiz extends
		AsyncTask<String, String, List<InventoryOutDetailVO>> {
	private TabSaleDetailActivity context;

	public SalesRecordDetailBiz(TabSaleDetailActivity context) {
		this.context = context;
	}

	@Override
	protected List<InventoryOutDetailVO> doInBackground(String... params) {
		// Always returned, so update never gets null; on failure it holds whatever was converted
		// before the exception.
		List<InventoryOutDetailVO> details = new ArrayList<InventoryOutDetailVO>();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String id = params[0];
		// No token is added here, unlike the id lookup in the payment-state task.
		pairs.add(new BasicNameValuePair("inventoryOutId", id));
		try {
			HttpEntity entity = HttpUtils.getEntityByPost(
					GlobalParameters.GETBYINVENTORYOUTID, pairs);
			String jsonStr = EntityUtils.toString(entity);
			CCKJVO<List<InventoryOutDetailVO>> cckjvo = JSONUtil.fromJSON(
					jsonStr, CCKJVO.class);
			List<InventoryOutDetailVO> list = cckjvo.getData();
			// Elements are untyped after the raw-class parse, so each is written back to JSON and
			// parsed again as a detail.
			for (Object msg : list) {
				InventoryOutDetailVO detail = JSONUtil.fromJSON(
						JSONUtil.toJSON(msg), InventoryOutDetailVO.class);
				details.add(detail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return details;
	}

	@Override
	protected void onPostExecute(List<InventoryOutDetailVO> result) {
		super.onPostExecute(result);
		// Called even when the request failed, with an empty or partial list.
		context.update(result);
	}

}

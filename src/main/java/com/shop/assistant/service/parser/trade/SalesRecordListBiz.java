/*
 * Loads a page of sales records and hands it to whichever of two screens created the task. The
 * InventoryOutPagingVO is posted as JSON to the paging endpoint. Each data element is rebuilt as a
 * Sale. onPostExecute passes the list to TabSaleActivity or MemberInforActivty, depending on which
 * constructor was used.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryOutPagingVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.member.MemberInforActivty;
import com.shop.assistant.views.activity.trade.TabSaleActivity;
import com.shop.assistant.views.vo.trade.Sale;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class SalesRecordListBiz extends
		AsyncTask<InventoryOutPagingVO, String, List<Sale>> {
	/**
	 * Each constructor sets exactly one of these two fields, leaving the other null.
	 */
	private TabSaleActivity context;
	private MemberInforActivty mActivity;

	public SalesRecordListBiz(TabSaleActivity context) {
		this.context = context;
	}
	
	public SalesRecordListBiz(MemberInforActivty context) {
		this.mActivity = context;
	}

	@Override
	protected List<Sale> doInBackground(InventoryOutPagingVO... params) {
		List<Sale> pagingResults = new ArrayList<Sale>();
		try {
			String jsons = JSONUtil.toJSON(params[0]);
			HttpEntity entity = HttpUtils.getEntityJson(
					GlobalParameters.OUTPAGINGRESULT,jsons);
			String str = EntityUtils.toString(entity);
			CCKJVO<List<Sale>> cckjvo = JSONUtil.fromJSON(str,
					CCKJVO.class);
			List<Sale> list = cckjvo.getData();
			// The raw-class parse leaves elements untyped, so each is turned back into JSON and
			// parsed again as a Sale.
			for (Object msg : list) {
				Sale result = JSONUtil.fromJSON(JSONUtil.toJSON(msg),
						Sale.class);
				pagingResults.add(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null; after an exception it holds only the sales converted before the failure.
		return pagingResults;
	}

	@Override
	protected void onPostExecute(List<Sale> result) {
		// Only the activity given to the constructor is non-null, so exactly one update method
		// runs.
		if(context != null)
			context.updateRecord(result);
		if(mActivity != null)
			mActivity.updateSale(result);
	}

}

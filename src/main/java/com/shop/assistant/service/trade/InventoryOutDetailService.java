/*
 * Merges outbound inventory detail rows from a sync payload into the local database. synchData
 * turns each entity into an InventoryOutDetail by a JSON round trip and marks it synchronized. It
 * then updates the matching row, or inserts it when no row matched, and finally asks the DAO to
 * remove local data. Any failure becomes one generic exception, and getEntityById always returns
 * null.
 */
package com.shop.assistant.service.trade;

import android.content.Context;

import com.brivavan.model.datasynch.EntityWrap;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.trade.InventoryOutDetail;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.db.trade.InventoryOutDetailDao;
import com.shop.assistant.service.CCKJService;

public class InventoryOutDetailService extends CCKJService<CCKJVO<InventoryOutDetail>> {

	private InventoryOutDetailDao inventoryOutDetailDao;
	
	public InventoryOutDetailService(Context context) {
		super(context);
		inventoryOutDetailDao = new InventoryOutDetailDao(context);
	}
	
	@Override
	public void synchData(EntityWrap entityWrap) throws Exception {		
		try {
			for (Object object : entityWrap.getEntitys()) {
				
				// Serialising and parsing again converts whatever object type the payload holds
				// into an InventoryOutDetail.
				String json = JSONUtil.toJSON(object);
				InventoryOutDetail inventoryOutDetail = JSONUtil.fromJSON2(json, InventoryOutDetail.class);
				
				inventoryOutDetail.setSynchState(SynchState.SYNCHRONIZED.value());
	    		
	    		int i = inventoryOutDetailDao.update(inventoryOutDetail);
	    		
	    		if (i == 0) {
	    			inventoryOutDetailDao.insert(inventoryOutDetail);
	    		}
			}
			
			inventoryOutDetailDao.removeLocalData();
			
		} catch (Exception e) {
			throw new Exception("同步销售记录失败。");
		}
	}

	@Override
	public CCKJVO<InventoryOutDetail> getEntityById(AccessType accessType,
			String id) {
		return null;
	}

}

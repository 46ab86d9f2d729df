/*
 * Records stock-in entries locally and sends new ones to the server. insert gives an entry a fresh
 * GUID, stores it, reads it back as an InventoryInPagingResultVO and hands that to the
 * AddStorageBiz task without waiting for a result. Most other methods forward queries, sync-state
 * updates and pruning to the shared StorageDao. They print any exception and return null, zero or
 * an empty list instead of throwing.
 */
package com.shop.assistant.service.trade;

import android.content.Context;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryInDetailVO;
import com.brivavan.model.vo.trade.InventoryInPagingResultVO;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.db.trade.StorageDao;
import com.shop.assistant.service.CCKJService;
import com.shop.assistant.service.parser.trade.AddStorageBiz;
import com.shop.assistant.views.vo.trade.Statistics;
import com.shop.assistant.views.vo.trade.Storage;
import com.shop.assistant.views.vo.trade.StorageDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StorageService extends CCKJService<CCKJVO<Storage>> {

	private StorageDao storageDao;
	
	public StorageService(Context context) {
		super(context);
		storageDao = new StorageDao(context);				
	}

	@Override
	public CCKJVO<Storage> getEntityById(AccessType accessType, String id) {
		return null;
	}

	public CCKJVO<StorageDetail> getCommodity(String id,String store_id)
	{
		// As in the sale lookup, an error message is stored in the wrapper and its data stays
		// null.
		CCKJVO<StorageDetail> _cckjvo = new CCKJVO<StorageDetail>();
		StorageDetail data = null;				
		try {				
			data = storageDao.getCommodity(id,store_id);
		} catch(Exception e) {
			_cckjvo.setMsg(e.getMessage());
		}
		
		_cckjvo.setData(data);
		
		return _cckjvo;
		
	}
	
	public List<StorageDetail> getCommoditys(String store_id,String categoryId,String name,int start,int pages)
	{
		List<StorageDetail> data = null;				
		try {				
			data = storageDao.getCommoditys(store_id,categoryId,name,start,pages);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Failures are only printed, so the caller cannot tell whether the entry was stored or
	 * uploaded. The upload starts only when the read-back finds the row, and because execute is
	 * not followed by get, this method returns before the task finishes.
	 */
	public void insert(Storage entity) {
		
		try {
			
			String id = UUIDGenerator.newGuid();			
			entity.setId(id);
			
			storageDao.insert(entity);
			// Upload the stored record in the background
			InventoryInPagingResultVO inv = storageDao.getStorage(id);
			if (inv != null){
				AddStorageBiz addStorageBiz = new AddStorageBiz(context);				
						
				addStorageBiz.execute(new InventoryInPagingResultVO[]{ inv });
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public int delteSales(String id) {
		int result=0;	
			try {
				result = storageDao.delteSales(id);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return result;

		}


	/**
	 * Returns null for any AccessType other than LOCATION, and also when the query fails.
	 */
	public Statistics getStatistics(AccessType accessType, 
			String user_id, String store_id, String date, int synch_state) {
		Statistics data = null;				
		try {	
			if(accessType == AccessType.LOCATION) {
				data = storageDao.getStatistics(user_id, store_id, date, synch_state);
			}			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Like getStatistics, only LOCATION access queries the DAO; any other type returns null.
	 */
	public List<Storage> getRecords(AccessType accessType, String user_id, String store_id,String tag, Date date) {
		List<Storage> records = null;
		
		try {

			if(accessType == AccessType.LOCATION) {
				records = storageDao.getRecords(user_id, store_id, tag, date);
			}
		
		} catch(Exception e) {
			e.printStackTrace();
		}

		return records;
	}

	public List<InventoryInDetailVO> getDetails(String id) {
		List<InventoryInDetailVO> records = new ArrayList<InventoryInDetailVO>();
		
		try {
			records = storageDao.getDetails(id);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return records;
	}
	
	public Storage exists(String id) {
		Storage entity = null;
		
		try {			
			entity = storageDao.exists(id);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return entity;
	}
	
	public List<Storage> getNOSYNC(String user_id,String store_id) {
		List<Storage> records = null;
		try {
			records = storageDao.getNOSYNC(user_id, store_id);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return records;
	}
	
	/**
	 * Stops at the first failing id, leaving earlier ones marked; the single-id overload below
	 * does the same for one record.
	 */
	public void updateSynchState(List<Storage> records) {
		try {
			for(Storage s:records) {
				storageDao.updateSynchState(s.getId());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateSynchState(String sales_id) {
		try {				
			storageDao.updateSynchState(sales_id);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getCountSales(){
		int result = 0;
		try{
			result = storageDao.getCountSales();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	public int getNoSynCountSales(){
		int result = 0;
		try{
			result = storageDao.getNoSynCountSales();
		} catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Passes synCount to the DAO unchanged; what is kept or dropped is decided by StorageDao.
	 */
	public void reserveData(int synCount){
		try{
			storageDao.reserveData(synCount);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}

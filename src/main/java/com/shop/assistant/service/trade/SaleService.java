/*
 * Records sales locally and keeps them in step with the server. insert stores a new sale under a
 * fresh GUID, adjusts the buyer's member points, then runs the upload task and waits for its
 * result. synchData merges downloaded records, flags uploaded ones as synchronized and prunes old
 * local data. Most other methods pass queries to the shared SaleDao, print any exception and
 * return null, zero or an empty list instead of throwing, so callers must check those values.
 */
package com.shop.assistant.service.trade;

import android.content.Context;

import com.brivavan.model.datasynch.EntityWrap;
import com.brivavan.model.enums.OperationType;
import com.brivavan.model.enums.PaymentType;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.trade.MemberShipInfo;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.brivavan.model.vo.trade.InventoryOutVO;
import com.brivavan.utils.json.JSONUtil;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.db.member.MemberDao;
import com.shop.assistant.db.trade.SaleDao;
import com.shop.assistant.service.CCKJService;
import com.shop.assistant.service.parser.trade.AddSalesRecordBiz;
import com.shop.assistant.views.vo.trade.Sale;
import com.shop.assistant.views.vo.trade.SaleDetail;
import com.shop.assistant.views.vo.trade.Statistics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaleService extends CCKJService<CCKJVO<SaleDetail>> {
	
	/**
	 * Single DAO created with the service's context and used by the query, insert and sync methods
	 * here.
	 */
	private SaleDao recordDao;
	
	public SaleService(Context context) {
		super(context);
		recordDao = new SaleDao(context);				
	}
	
	@Override
	public CCKJVO<SaleDetail> getEntityById(AccessType accessType, String id) {
		return null;
	}

	/**
	 * Errors are not thrown: the message goes into the returned wrapper and its data stays null,
	 * so callers read getMsg to tell a failure from a missing item.
	 */
	public CCKJVO<SaleDetail> getCommodity(String id,String store_id){
		CCKJVO<SaleDetail> _cckjvo = new CCKJVO<SaleDetail>();
		SaleDetail data = null;				
		try {				
			data = recordDao.getCommodity(id,store_id);
		} catch(Exception e) {
			_cckjvo.setMsg(e.getMessage());
		}
		
		_cckjvo.setData(data);
		
		return _cckjvo;
	}
	
	public List<SaleDetail> getCommoditys(String store_id,String categoryId,String name,int start,int pages){		
		List<SaleDetail> data = null;				
		try {				
			data = recordDao.getCommoditys(store_id,categoryId,name,start,pages);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Id, operation time and ADD type are set before the local insert, and the same id is passed
	 * to the upload task below. Returns the local row id; an exception from the upload check comes
	 * after the local row and member updates are already written, and this method does not undo
	 * them.
	 */
	public long insert(Sale record) throws Exception {
		try {			
			String id = UUIDGenerator.newGuid();
			record.setId(id);
			record.setOpTime(new Date());
			record.setOpType(OperationType.ADD.value());
			
			long rowId = recordDao.insert(record);
			
			if (record.getMemId() != null){
				MemberDao _memberDao = new MemberDao(context);
				MemberShipInfo _member = _memberDao.getById(record.getMemId());
				if (_member != null){
									
					// Points spent offset points earned: with an integral of 10 and a useIntegral
					// of 4, the 4 goes to updateIntegral and updateRecord then gets 6 along with
					// the trade amount. With no useIntegral, nothing goes to updateIntegral and
					// the full integral is passed on.
					int usePoint = 0;
					
					if (record.getUseIntegral() != null){
						usePoint = record.getUseIntegral();
					}
					if (usePoint > 0){
						_memberDao.updateIntegral(record.getUseIntegral(), _member);
					}
					
					int point = record.getIntegral() - usePoint;
					_memberDao.updateRecord(record.getTradeAmount(), point, _member, 1);
				}
			}
			
			/** Run the add-sales-record task and wait for its result. **/
			AddSalesRecordBiz addSalesRecordBiz = new AddSalesRecordBiz(context);				
			
			try {										
				@SuppressWarnings("unchecked")
				CCKJVO<String> result = (CCKJVO<String>) addSalesRecordBiz.execute(new String[]{ id }).get();
				
				// A non-success state becomes an exception carrying the task's own message. A null
				// result is an upload that could not be made (no network): the sale stays stored
				// locally, unsynchronised, for a later sync.
				if (result != null && result.getState() != StateType.SUCCESS.value()) {
					throw new Exception(result.getMsg());
				}
				
				// Only an Alipay or WeChat sale with a returned result gets a payment URL, taken
				// from the string form of the result data and stored on the caller's Sale object.
				if (result != null && (record.getPaymentType().intValue() == PaymentType.ALIPAY.value() || record.getPaymentType().intValue() == PaymentType.WECHAT.value())){
					String paymentUrl = result.getData().toString();
					record.setPaymentUrl(paymentUrl);
				}
				
			} catch (Exception e) {
				throw e;
			}
			
			return rowId;
			
		} catch (Exception e) {
			throw e;
		}	
	}

	/**
	 * Starts with an empty list so that a failed query yields an empty list rather than null.
	 */
	public List<InventoryOutDetailVO> getDetails(String id) {
		List<InventoryOutDetailVO> records = new ArrayList<InventoryOutDetailVO>();
		try {
			records = recordDao.getDetails(id);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return records;
	}

	public int delteSales(String id) {
	int result=0;	
		try {
			result = recordDao.delteSales(id);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Only local access is served; any other AccessType returns null.
	 */
	public Statistics getStatistics(AccessType accessType, 
			String user_id, String store_id, String date, int synch_state) {
		Statistics data = null;				
		try {	
			if(accessType == AccessType.LOCATION) {
				data = recordDao.getStatistics(user_id, store_id, date, synch_state);
			}			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public List<InventoryOutVO> getNOSYNC(String user_id,String store_id) {
		List<InventoryOutVO> records = null;
		try {
			records = recordDao.getNOSYNC(user_id, store_id);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return records;
	}

	/**
	 * Stops at the first failing id; ids already updated stay updated and the error is only
	 * printed.
	 */
	public void updateSynchState(List<InventoryOutVO> records) {
		try {
			for(InventoryOutVO sale:records) {
				recordDao.updateSynchState(sale.getId());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public List<Sale> getRecords(String user_id, String mem_id,
			String store_id, String tag, Long date) {
		List<Sale> records = null;
		
		try {

			records = recordDao.getRecords(user_id, mem_id, store_id, tag, date);
		
		} catch(Exception e) {
			e.printStackTrace();
		}

		return records;
	}
	
	public Sale getRecord(String id) {
		
		Sale record = null;
		
		try {
			
			record = recordDao.getRecord(id, 1);	
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return record;
	}
	
	public Sale exists(String id) {
		
		Sale record = null;
		
		try {			
			record = recordDao.exists(id);	
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return record;
	}
	
	public InventoryOutVO getInventoryOut(String id) {
		
		InventoryOutVO record = null;
		
		try {				
			record = recordDao.getRecord(id);	
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return record;
	}
	
	public int getCountSales(){
		int result = 0;
		try{
			result = recordDao.getCountSales();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	public int getNoSynCountSales(){
		int result = 0;
		try{
			result = recordDao.getNoSynCountSales();
		} catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public void reserveData(int synCount){
		try{
			recordDao.reserveData(synCount);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloaded entities are upserted as synchronized, then uploaded entities are flagged one at
	 * a time, where a failure is printed and the loop goes on; pruning failures are likewise only
	 * printed. Only failures outside those inner try blocks, such as in the download loop, reach
	 * the outer catch and become the generic exception.
	 */
	@Override
	public void synchData(EntityWrap entityWrap) throws Exception {
		
		try {
			
			for (Object object : entityWrap.getEntitys()) {
				
				String json = JSONUtil.toJSON(object);
				InventoryOutVO inventoryOut = JSONUtil.fromJSON2(json, InventoryOutVO.class);
	    		
	    		inventoryOut.setSynchState(SynchState.SYNCHRONIZED.value());
	    		
	    		int i = recordDao.update(inventoryOut);
	    		
	    		if (i == 0) {
	    			recordDao.insert(inventoryOut);
	    		}
			}
			
			for (Object object : entityWrap.getUpLoadEntitys()) {				
				// Upload entities are cast directly rather than converted through JSON as above,
				// so they must already be InventoryOutVO instances.
				InventoryOutVO inventoryOut = (InventoryOutVO) object;
				
				try {
					recordDao.updateSynchState(inventoryOut.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			/* Remove old data locally. */
			try {
				recordDao.removeLocalData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			throw new Exception("同步销售记录失败。");
		}
		
	}

}

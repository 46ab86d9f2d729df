/*
 * Synchronises the local database with the server one module at a time. Each synch method builds a
 * SynchModule whose EntityWraps carry, per table, the version last recorded for the current user,
 * or a default date. It sends the module through requestServer and passes the reply to
 * updateLocalData. That method dispatches each returned wrap to the service for its entity class
 * and then records the wrap's version. Only the trade module uploads local rows, and these are
 * also kept in a map so the services receive them. getSynchData and the public
 * updateSynchDataVersion read and append the overall sync time in T_synch_state.
 */
package com.shop.assistant.service.datasynch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.brivavan.model.datasynch.EntityWrap;
import com.brivavan.model.datasynch.SynchData;
import com.brivavan.model.datasynch.SynchModule;
import com.brivavan.model.enums.Module;
import com.brivavan.model.po.dataversion.ModuleVersion;
import com.brivavan.model.po.dataversion.SynchState;
import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.po.store.MemberShip;
import com.brivavan.model.po.store.Store;
import com.brivavan.model.po.trade.InventoryOutDetail;
import com.brivavan.model.po.trade.MemberShipInfo;
import com.brivavan.model.po.user.UserStore;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.model.vo.trade.InventoryOutVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.db.datasynch.ModuleVersionDao;
import com.shop.assistant.db.datasynch.SynchStateDao;
import com.shop.assistant.db.trade.SaleDao;
import com.shop.assistant.service.CCKJService;
import com.shop.assistant.service.goods.CatalogMService;
import com.shop.assistant.service.goods.GoodsService;
import com.shop.assistant.service.member.MemberService;
import com.shop.assistant.service.member.MemeberShipInfoService;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.service.store.UserStoreService;
import com.shop.assistant.service.trade.InventoryOutDetailService;
import com.shop.assistant.service.trade.SaleService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**同步服务
 */
public class DataSynchService {
	
	protected final Context context;
	private ModuleVersionDao moduleVersionDao;
	private SynchStateDao synchDao;
	private SaleDao saleDao;

	public DataSynchService(Context context) {
		super();
		this.context = context;
		// Holds one version row per table and user, read by getModuleVersion and written after
		// each wrap is applied.
		moduleVersionDao = new ModuleVersionDao(context, "t_module_version");
		// Holds the overall sync records used by getSynchData and the public
		// updateSynchDataVersion.
		synchDao = new SynchStateDao(context, "T_synch_state");
		// Supplies the sales not yet synchronised, which synchTrade uploads.
		saleDao = new SaleDao(context);
	}
	
	/**
	 * 同步店铺数据及用户店铺关系
	 * @param synchData
	 * @throws Exception
	 */
	public void synchStore(SynchData synchData) throws Exception{
		List<EntityWrap> endityWraps = new ArrayList<EntityWrap>();
		// Stays empty because nothing is uploaded for stores, so updateLocalData hands the
		// services no upload lists here.
		Map<Class<?>, List<?>> localDatas = new HashMap<Class<?>, List<?>>();
		ModuleVersion storeVersion = getModuleVersion("t_store",BaseApplication.USER_ID);
		EntityWrap storeWrap = new EntityWrap();
		storeWrap.setEntityClass(Store.class);
		storeWrap.setTableName(storeVersion.getTable());
		storeWrap.setVersion(storeVersion.getVersion());
		endityWraps.add(storeWrap);
		
		ModuleVersion userStoreVersion = getModuleVersion("user_store",BaseApplication.USER_ID);
		EntityWrap userStoreWrap = new EntityWrap();
		userStoreWrap.setEntityClass(UserStore.class);
		userStoreWrap.setTableName(userStoreVersion.getTable());
		userStoreWrap.setVersion(userStoreVersion.getVersion());
		endityWraps.add(userStoreWrap);
		
		List<SynchModule> sychModules = new ArrayList<SynchModule>();
		SynchModule synchModule = new SynchModule();
		synchModule.setModule(Module.STORE);
		synchModule.setEntityWraps(endityWraps);
		sychModules.add(synchModule);
		
		// Replaces any modules already on the caller's synchData, so the same object can be reused
		// for each module call in turn.
		synchData.setModules(sychModules);
		// requestServer throws on any failure, so the local update and version recording are
		// skipped and the exception reaches the caller.
		SynchData downSynchData = requestServer(synchData);
		updateLocalData(downSynchData, localDatas);
		
	}
	
	public void synchCommodity(SynchData synchData) throws Exception{
		List<EntityWrap> endityWraps = new ArrayList<EntityWrap>();
		Map<Class<?>, List<?>> localDatas = new HashMap<Class<?>, List<?>>();
		ModuleVersion catalogVersion = getModuleVersion("t_catalog_m",BaseApplication.USER_ID);
		EntityWrap catalogWrap = new EntityWrap();
		catalogWrap.setEntityClass(CatalogM.class);
		catalogWrap.setTableName(catalogVersion.getTable());
		catalogWrap.setVersion(catalogVersion.getVersion());
		endityWraps.add(catalogWrap);
		
		ModuleVersion commodityVersion = getModuleVersion("t_commodity",BaseApplication.USER_ID);
		EntityWrap storeWrap = new EntityWrap();
		storeWrap.setEntityClass(Commodity.class);
		storeWrap.setTableName(commodityVersion.getTable());
		storeWrap.setVersion(commodityVersion.getVersion());
		endityWraps.add(storeWrap);
		
		List<SynchModule> sychModules = new ArrayList<SynchModule>();
		SynchModule synchModule = new SynchModule();
		synchModule.setModule(Module.COMMODITY);
		synchModule.setEntityWraps(endityWraps);
		sychModules.add(synchModule);
		
		synchData.setModules(sychModules);
		SynchData downSynchData = requestServer(synchData);
		updateLocalData(downSynchData, localDatas);
	}
	
	/**
	 * 同步交易数据
	 * @param synchData
	 * @throws Exception
	 */
	public void synchTrade(SynchData synchData) throws Exception{
		List<EntityWrap> endityWraps = new ArrayList<EntityWrap>();
		Map<Class<?>, List<?>> localDatas = new HashMap<Class<?>, List<?>>();
		//出库单主表
		ModuleVersion inventoryOutVersion = getModuleVersion("inventory_out",BaseApplication.USER_ID);
		EntityWrap inventoryOutWrap = new EntityWrap();
		inventoryOutWrap.setEntityClass(InventoryOutVO.class);
		inventoryOutWrap.setTableName(inventoryOutVersion.getTable());
		inventoryOutWrap.setVersion(inventoryOutVersion.getVersion());
		// Unsynchronised sales for the current user are sent as entities of this wrap.
		List<InventoryOutVO> inventoryOutLst = saleDao.getNoSynchDatas(BaseApplication.USER_ID);
		inventoryOutWrap.setEntitys(inventoryOutLst);
		endityWraps.add(inventoryOutWrap);
		localDatas.put(InventoryOutVO.class, inventoryOutLst);
		
		//出库单明细
		ModuleVersion inventoryOutDetailVersion = getModuleVersion("inventory_out_detail",BaseApplication.USER_ID);
		EntityWrap inventoryOutDetailWrap = new EntityWrap();
		inventoryOutDetailWrap.setEntityClass(InventoryOutDetail.class);
		inventoryOutDetailWrap.setTableName(inventoryOutDetailVersion.getTable());
		inventoryOutDetailWrap.setVersion(inventoryOutDetailVersion.getVersion());
		List<InventoryOutDetail> inventoryDetail = new ArrayList<InventoryOutDetail>();
		// Details are flattened from every sale in sale order. Each sale's getList() must be
		// non-null, since addAll rejects null.
		for (InventoryOutVO inventoryOutVO : inventoryOutLst) {
			inventoryDetail.addAll(inventoryOutVO.getList());
		}
		inventoryOutDetailWrap.setEntitys(inventoryDetail);
		endityWraps.add(inventoryOutDetailWrap);
		// Both upload lists are kept by class, so updateLocalData can attach them again to the
		// wraps the server returns.
		localDatas.put(InventoryOutDetail.class, inventoryDetail);
		List<SynchModule> sychModules = new ArrayList<SynchModule>();
		SynchModule synchModule = new SynchModule();
		synchModule.setModule(Module.TRADE);
		synchModule.setEntityWraps(endityWraps);
		sychModules.add(synchModule);

		synchData.setModules(sychModules);
		// Unlike the other modules, trade failures are only logged and not thrown, so the caller
		// carries on.
		try {
			SynchData downSynchData = requestServer(synchData);
			updateLocalData(downSynchData, localDatas);
		} catch (Exception e) {
			Log.e(toString(), e.getMessage());
		}
	}
	
	/**同步会员数据
	 * @param synchData
	 * @throws Exception 
	 */
	public void synchMembership(SynchData synchData) throws Exception{
		List<EntityWrap> endityWraps = new ArrayList<EntityWrap>();
		Map<Class<?>, List<?>> localDatas = new HashMap<Class<?>, List<?>>();
		//会员主表
		ModuleVersion memeberVersion = getModuleVersion("t_memberShip",BaseApplication.USER_ID);
		EntityWrap memeberWrap = new EntityWrap();
		memeberWrap.setEntityClass(MemberShip.class);
		memeberWrap.setTableName(memeberVersion.getTable());
		memeberWrap.setVersion(memeberVersion.getVersion());
		endityWraps.add(memeberWrap);
		
		//会员明细
		ModuleVersion memeberInfoVersion = getModuleVersion("t_memberShipInfo",BaseApplication.USER_ID);
		EntityWrap memberShipInfo = new EntityWrap();
		memberShipInfo.setEntityClass(MemberShipInfo.class);
		memberShipInfo.setTableName(memeberInfoVersion.getTable());
		memberShipInfo.setVersion(memeberInfoVersion.getVersion());
		endityWraps.add(memberShipInfo);
		
		List<SynchModule> sychModules = new ArrayList<SynchModule>();
		SynchModule synchModule = new SynchModule();
		synchModule.setModule(Module.MEMBERSHIP);
		synchModule.setEntityWraps(endityWraps);
		sychModules.add(synchModule);
		
		synchData.setModules(sychModules);
		SynchData downSynchData = requestServer(synchData);
		updateLocalData(downSynchData, localDatas);
		
	};
	
	/**
	 * Returns null if reading T_synch_state fails, so callers must check the result before sending
	 * it.
	 */
	public SynchData getSynchData(){
		SynchData synchData = new SynchData();
		synchData.setUserId(BaseApplication.USER_ID);
		try {
			List<SynchState> synchStates = synchDao.getAll();
			if(null != synchStates && synchStates.size() > 0){
				// The version comes from the first row that getAll returns. With no rows, the
				// default date is used.
				synchData.setVersion(synchStates.get(0).getDataVersion());
			}else{
				synchData.setVersion(getDefaultDate());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			synchData = null;
		}
		return synchData;
	};
	
	/**
	 * 记下本次同步的时间为数据版本（T_synch_state），下次同步由此读出
	 */
	public void updateSynchDataVersion(SynchData synchData){
		try {
			// One timestamp is used for the sync time, data version and lm time, so the three
			// always match. Each call inserts a new row.
			Date now = new Date();
			SynchState synchState = new SynchState();
			synchState.setUserId(synchData.getUserId());
			synchState.setSynchState(com.brivavan.model.enums.SynchState.SYNCHRONIZED.value());
			synchState.setSynchTime(now);
			synchState.setDataVersion(now);
			synchState.setLmTime(now);
			synchDao.insert(synchState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * Acts as an upsert: it updates the row for this table, and when no row was changed it inserts
	 * one. The version saved is the one on the wrap the server returned, so the next request sends
	 * that version.
	 */
	private void updateSynchDataVersion(EntityWrap entityWrap, Module module) {
		try {
			ModuleVersion moduleVersion = new ModuleVersion();
			moduleVersion.setTable(entityWrap.getTableName());
			moduleVersion.setUserId(BaseApplication.USER_ID);
			moduleVersion.setModule(module.name());
			moduleVersion.setOpTime(new Date());
			moduleVersion.setLmTime(new Date());
			moduleVersion.setSynchState(com.brivavan.model.enums.SynchState.SYNCHRONIZED.value());
			moduleVersion.setVersion(entityWrap.getVersion());
			int rows = moduleVersionDao.update(moduleVersion);
			if (rows == 0) {
				moduleVersionDao.insert(moduleVersion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When nothing is recorded, the fallback carries only the table name and the default version,
	 * with no user or module set.
	 */
	private ModuleVersion getModuleVersion(String table,String userId) {
		ModuleVersion moduleVersion = moduleVersionDao.findByTable(table,userId);
		if (moduleVersion == null) {
			moduleVersion = new ModuleVersion();
			moduleVersion.setVersion(getDefaultDate());
			moduleVersion.setTable(table);
		}
		return moduleVersion;
	};
	
	
	@SuppressLint("SimpleDateFormat")
	private Date getDefaultDate() {
		// The fixed date string is the baseline version for tables never synchronised. If parsing
		// fails, defaultDate stays as the current time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date defaultDate = new Date();
		try {
			defaultDate = dateFormat.parse("1949-10-01");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return defaultDate;
	};

	/**
	 * 根据服务器返回的同步数据更新本地数据
	 */
	private void updateLocalData(SynchData downSynchData, Map<Class<?>, List<?>> localDatas) throws Exception {
		// Wraps are handled in the order the server returns them. Each is matched by exact class
		// equality, and continue skips the remaining checks. A wrap whose class matches no branch
		// is ignored.
		for (SynchModule module : downSynchData.getModules()) {
			for (EntityWrap entityWrap : module.getEntityWraps()) {
				//店铺信息
				if(entityWrap.getEntityClass().equals(Store.class)){
					CCKJService<?> service = new StoreService(context);
					// The data is applied before the version is recorded. If synchData throws, the
					// version is not saved and the exception stops the remaining wraps.
					service.synchData(entityWrap);
					updateSynchDataVersion(entityWrap, module.getModule());
					// The store list is reloaded only when the server returned stores. The first
					// store becomes the default only if none is chosen yet, so an existing choice
					// is kept.
					if(entityWrap.getEntitys().size() > 0){
						//设置默认店铺
						StoreService storeService = (StoreService) service;
						CCKJVO<List<StoreVO>> storeLst = storeService.getStoreList(AccessType.LOCATION,"");
						BaseApplication.StoreList = storeLst.getData();
						if(null == BaseApplication.STORE && BaseApplication.StoreList.size() > 0){
							BaseApplication.STORE = BaseApplication.StoreList.get(0);
						}
					}
					continue;
				}
				if(entityWrap.getEntityClass().equals(UserStore.class)){
					CCKJService<?> service = new UserStoreService(context);
					service.synchData(entityWrap);
					updateSynchDataVersion(entityWrap, module.getModule());
					continue;
				}
				//商品信息
				if(entityWrap.getEntityClass().equals(Commodity.class)){
					CCKJService<?> service = new GoodsService(context);
					service.synchData(entityWrap);
					updateSynchDataVersion(entityWrap, module.getModule());
					continue;
				}
				//商品分类
				if(entityWrap.getEntityClass().equals(CatalogM.class)){
					CCKJService<?> service = new CatalogMService(context);
					service.synchData(entityWrap);
					updateSynchDataVersion(entityWrap, module.getModule());
					continue;
					
				}
				if(entityWrap.getEntityClass().equals(MemberShip.class)){
					CCKJService<?> service = new MemberService(context);
					service.synchData(entityWrap);
					updateSynchDataVersion(entityWrap, module.getModule());
					continue;
					
				}
				if(entityWrap.getEntityClass().equals(MemberShipInfo.class)){
					CCKJService<?> service = new MemeberShipInfoService(context);
					service.synchData(entityWrap);
					updateSynchDataVersion(entityWrap, module.getModule());
					continue;
					
				}
				if(entityWrap.getEntityClass().equals(InventoryOutVO.class)){
					CCKJService<?> service = new SaleService(context);
					// Gives SaleService the sales sent in this request, taken from the map filled
					// in synchTrade.
					entityWrap.setUpLoadEntitys(localDatas.get(InventoryOutVO.class));
					service.synchData(entityWrap);
					updateSynchDataVersion(entityWrap, module.getModule());
					continue;
					
				}
				if(entityWrap.getEntityClass().equals(InventoryOutDetail.class)){
					CCKJService<?> service = new InventoryOutDetailService(context);
					// Likewise gives the detail service the flattened details that were uploaded.
					entityWrap.setUpLoadEntitys(localDatas.get(InventoryOutDetail.class));
					service.synchData(entityWrap);
					updateSynchDataVersion(entityWrap, module.getModule());
				}
			}
		}
	}

	/**请求服务器
	 * @param synchData
	 * @return
	 * @throws Exception 
	 */
	private SynchData requestServer(SynchData synchData) throws Exception {
		try {
			
			// The request is serialised to JSON, sent to the DATA_SYNCH address through HttpUtils,
			// and the response body is read as a string.
			String json = JSONUtil.toJSON(synchData);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.DATA_SYNCH,
					json);
			String body = EntityUtils.toString(entity);
			
			// Parsing against the raw CCKJVO class cannot give data the SynchData type. So the
			// data is turned back into JSON and parsed again as SynchData below.
			CCKJVO<SynchData> cckjvo = JSONUtil.fromJSON(body, CCKJVO.class);
			// A state of 1 means success. Any other state raises an error carrying the server's
			// message.
			if (cckjvo.getState() != 1) {
				throw new Exception(cckjvo.getMsg());
			}
			
			SynchData downSynchData = JSONUtil.fromJSON2(JSONUtil.toJSON(cckjvo.getData()),SynchData.class);
			return downSynchData;
		} catch (Exception e) {
			// Every exception, including the one from the state check, is replaced by a single
			// fixed message. The server's message and the original cause do not reach the caller.
			throw new Exception("同步失败，请稍后重试。");
		}
		
	}


}

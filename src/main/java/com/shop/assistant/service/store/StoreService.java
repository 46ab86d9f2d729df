/*
 * Store operations that read and write local data through StoreVODao, or call the server by
 * serializing a Store, StoreVO or User with JSONUtil and posting it as JSON to a GlobalParameters
 * URL through HttpUtils. Server replies are parsed into a CCKJVO whose data comes back untyped, so
 * each remote method serializes that data again and parses it into the concrete type. Remote
 * methods catch network failures and report them in the returned CCKJVO with state 0 and a
 * message, mapping "timed out" exception messages to a timeout message. synchData applies
 * server-sent store entities with an update-then-insert step and then calls removeLocalData.
 */
package com.shop.assistant.service.store;

import android.content.Context;

import com.brivavan.model.datasynch.EntityWrap;
import com.brivavan.model.enums.OperationType;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.store.Store;
import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.db.store.StoreVODao;
import com.shop.assistant.service.CCKJService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

/**
 * 店铺业务逻辑类
 *
 */
public class  StoreService extends CCKJService<CCKJVO<StoreVO>> {
	/**
	 * Created once in the constructor and shared by all local reads and writes in this service.
	 */
	private StoreVODao storeVODao;

	public StoreService(Context context) {
		super(context);
		storeVODao = new StoreVODao(context);
	}

	/**
	 * Starts from an empty StoreVO, but the DAO result replaces it, so the empty object survives
	 * only when the DAO throws; getById below yields null in that case.
	 */
	public StoreVO getEntityById(String id) {
		StoreVO store = new StoreVO();
		try {
			store = storeVODao.getById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return store;
	}

	/**
	 * 获取店铺列表
	 * @return
	 */
	public CCKJVO<List<StoreVO>> getStoreList(AccessType remote,String userId) {
		// REMOTE access posts the user id and a fresh token to the store-list URL; any other
		// access type reads the list through queryStoreFromDb_A.
		CCKJVO<List<StoreVO>> storeVo = new CCKJVO<List<StoreVO>>();
		List<StoreVO> storeVoList = new ArrayList<StoreVO>();
		if(AccessType.REMOTE==remote){

			try {
				//远程访问
				User user=new User();
				user.setId(userId);
				// A new random token from Encrypt.getRandomCipher is generated for each request.
				user.setToken(Encrypt.getRandomCipher());
				String jsons = JSONUtil.toJSON(user);
				HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.BASE_GET_STORELIST, jsons);
				String str = EntityUtils.toString(entity);
				// An empty response body is reported as a network error with state 0, without
				// parsing.
				if(!"".equals(str)){
					storeVo = JSONUtil.fromJSON(str, CCKJVO.class);
					// The list is converted only when the state equals the StateType.SUCCESS value
					// and data is present; otherwise the parsed reply is returned as is, with the
					// server's state and message.
					if(storeVo.getState()==StateType.SUCCESS.value()&&storeVo.getData()!=null){
						// 列表元素为通用 JSON 对象，需逐个转换为 StoreVO
						List<StoreVO> storeVoTemList=storeVo.getData();
						for(Object store:storeVoTemList){
							StoreVO storeVoTem= JSONUtil.fromJSON(JSONUtil.toJSON(store),StoreVO.class);
							storeVoList.add(storeVoTem);
						}
						storeVo.setData(storeVoList);
						// Returns early with the typed list; all other outcomes reach the final
						// return.
						return storeVo;
					}
				}else{
					storeVo.setMsg("网络异常，稍后重试！");
					storeVo.setState(0);
				}

			} catch (ClientProtocolException e) {
				// Protocol errors pass their own message through, while other IOExceptions get a
				// generic network message; only these two exception types are caught here.
				storeVo.setMsg(e.getMessage());
				storeVo.setState(0);
			} catch (IOException e) {
				storeVo.setMsg("网络异常，请重试！");
				storeVo.setState(0);
			}
		}else{
			try {
				// A DAO exception sets state 0 and a failure message and leaves data unset.
				storeVoList = storeVODao.queryStoreFromDb_A();
				storeVo.setData(storeVoList);
			} catch (Exception e1) {
				storeVo.setState(0);
				storeVo.setMsg("获取店铺列表失败！");
			}
		}
		return storeVo ;
	}

	/**
	 * 删除店铺（远程操作）
	 * @param store_id 店铺id
	 * @return
	 */
	public CCKJVO<Store> deleteStoreInfo(String store_id) {

		// The delete request carries only the id, the DELETE operation type and a fresh random
		// token.
		Store store = new Store();
		store.setId(store_id);// 店铺id
		store.setOpType(OperationType.DELETE.value());
		store.setToken(Encrypt.getRandomCipher());

		CCKJVO<Store> cckjvo=new CCKJVO<Store>();
		try {
			String jsons = JSONUtil.toJSON(store);

			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.BASE_DELETE_STORE, jsons);
			String str = EntityUtils.toString(entity);
			cckjvo=JSONUtil.fromJSON(str, CCKJVO.class);
			// A null data field stays null; otherwise the untyped data is re-parsed into a Store.
			Store storeVO = cckjvo.getData() == null ? null : JSONUtil.fromJSON(JSONUtil.toJSON(cckjvo.getData()),  Store.class);
			cckjvo.setData(storeVO);
		} catch (Exception e) {
			// A timeout is detected by the text "timed out" in the exception message; a null
			// message falls through to the generic network message.
			if(e.getMessage() != null && e.getMessage().contains("timed out")){
				cckjvo.setMsg("服务器连接超时！");
			}else{
				cckjvo.setMsg("网络异常，请重试！");
			}

			// Any exception, including a JSON parsing failure, marks the result with state 0.
			cckjvo.setState(0);
		}

		return cckjvo;
	}

	/**
	 * 根据主键删除信息
	 *
	 * @param Store_id
	 * @return
	 */
	public int deleteLocalStore(String Store_id) {
		// Returns -1 when the DAO throws, so a failure is distinct from nothing deleted.
		int i = 0;
		try {
			i = storeVODao.deleteStoreItem(Store_id);
		} catch (Exception e) {
			e.printStackTrace();
			i = -1;
		}

		return i;
	}




	/**
	 * 修改店铺信息（远程操作）
	 * @param store
	 * @return
	 */
	public CCKJVO<Store> UpdateStoreInfo(Store store) {
		// Posts the whole Store to the update URL, with the same reply conversion and timeout
		// mapping as deleteStoreInfo.
		CCKJVO<Store> cckjvo=new CCKJVO<Store>();

		try {
			String jsons = JSONUtil.toJSON(store);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.BASE_UPDATE_STORE, jsons);
			String str = EntityUtils.toString(entity);
			cckjvo=JSONUtil.fromJSON(str, CCKJVO.class);
			Store storeVO = cckjvo.getData() == null ? null : JSONUtil.fromJSON(JSONUtil.toJSON(cckjvo.getData()),  Store.class);
			cckjvo.setData(storeVO);
		} catch (Exception e) {
			if(e.getMessage() != null && e.getMessage().contains("timed out")){
				cckjvo.setMsg("服务器连接超时！");
			}else{
				cckjvo.setMsg("网络异常，请检查网络！");
			}

			cckjvo.setState(0);
		}
		return cckjvo;
	}

	/**
	 * 更新本地店铺信息
	 * @param store 店铺
	 */
	public long UpdateLocal(Store store) {
		// Returns the DAO result directly with no exception handling, so DAO errors reach the
		// caller.
		return storeVODao.updateStoreLocal(store);
	}

	/**
	 * 获取店铺店主的id
	 *
	 * @return
	 */
	public String getStoreUserID() {
		return storeVODao.getStoreUserID();
	}

	/**
	 * 删除店铺信息
	 * @return
     */
	public int delete() {
		return storeVODao.delete();
	}

	/**
	 * 保存店铺列表的信息至sqliste3
	 * @param storeVOs 店铺信息列表
	 * @param context 上下文
	 */
	public long saveStoreList(List<StoreVO> storeVOs, Context context) {
		return storeVODao.insertStorelist(storeVOs);
	}

	public long saveStoreListA(List<StoreVO> storeVOs, Context context) {
		// Works like saveStoreList but writes through insertUserStore.
		return storeVODao.insertUserStore(storeVOs);
	}

	public StoreVO getById(String id) {
		// Yields null when the DAO throws; otherwise it returns whatever the DAO returns.
		StoreVO store = null;
		try {
			store = storeVODao.getById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return store;
	}

	/**
	 * 更新运营规则信息（远程操作）
	 *
	 * @param s
	 * @return
	 */
	public CCKJVO<Store> postUpdataRule(Store s) {
		CCKJVO<Store> cckjvo = new CCKJVO<Store>();

		try {

			String jsons = JSONUtil.toJSON(s);
			// Posts to the same update URL as UpdateStoreInfo.
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.BASE_UPDATE_STORE, jsons);
			String str = EntityUtils.toString(entity);
			cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
			//返回的 data 可能为空
			if (cckjvo.getData() != null) {
				Store storeVO = JSONUtil.fromJSON(JSONUtil.toJSON(cckjvo.getData()), Store.class);
				cckjvo.setData(storeVO);
			}
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains("timed out")) {
				cckjvo.setMsg("服务器连接超时！");
			} else {
				cckjvo.setMsg("网络异常，请检查网络！");
			}
			cckjvo.setState(0);
		}

		return cckjvo;
	}

	/**
	 * 更新本地运营规则信息（本地sqliter）
	 * @param storeid 店铺id
	 * @param Integral_rule 运营规则
	 * @param integral_Deduction 基本抵扣额度
	 */
	public long updataStore(String storeid, String Integral_rule, String integral_Deduction) {
		return storeVODao.updataStoreInfo(storeid, Integral_rule, integral_Deduction);
	}

	/**
	 * 获取本地的积分抵扣额度
	 * @param store_id 店铺id
	 */
	public int queryIntegralrule(String store_id) {
		// Returns 0 when the DAO throws, so a failure looks the same as a stored value of 0.
		int i = 0;
		try {
			i = storeVODao.IntegralruleQuery(store_id);
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * 提交店铺信息（远程操作）
	 * @param s
	 * @return
	 */
	public CCKJVO<StoreVO> postStoreInfo(StoreVO s) {
		CCKJVO<StoreVO> cckjvo = new CCKJVO<StoreVO>();
		try {
			String jsons = JSONUtil.toJSON(s);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.BASE_STORE_URL, jsons);
			String str = EntityUtils.toString(entity);
			// The body is checked for emptiness before parsing, as in getStoreList.
			if(!"".equals(str)){
				cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
				StoreVO sotre=cckjvo.getData() == null ? null : JSONUtil.fromJSON(JSONUtil.toJSON(cckjvo.getData()), StoreVO.class);
				cckjvo.setData(sotre);
			}else{
				cckjvo.setMsg("网络异常，请重试！");
				cckjvo.setState(0);
			}

		} catch (Exception e) {
			if(e.getMessage() != null && e.getMessage().contains("timed out")){
				cckjvo.setMsg("服务器连接超时！");
			}else{
				cckjvo.setMsg("网络异常，请检查网络！");
			}
			cckjvo.setState(0);
		}

		return cckjvo;
	}

	/**
	 * 根据店铺id获取用户的店铺角色
	 * @param store_id
	 * @return
     */
	public int getUserStoreRole(String store_id) {
		// Role 0 is returned when the DAO throws.
		int role=0;
		try {
			role=storeVODao.getUserStoreRole(store_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return role;
	}

	/**
	 * Each entity is converted to a Store, marked SYNCHRONIZED, and updated; it is inserted only
	 * when the update reports 0 rows, so a repeated sync does not add a duplicate row. Any failure
	 * stops the loop and is rethrown as a new Exception that carries only the store-sync message.
	 */
	@Override
	public void synchData(EntityWrap entityWrap) throws Exception {
		try {
			for(Object entity:entityWrap.getEntitys()){
				Store store=JSONUtil.fromJSON2(JSONUtil.toJSON(entity), Store.class);
				store.setSynchState(SynchState.SYNCHRONIZED.value());
				int i=storeVODao.update(store);
				if(i==0){
					storeVODao.insert(store);
				}
			}
			// Runs only after every entity has been written, and is skipped if any entity fails.
			storeVODao.removeLocalData();
		} catch (Exception e) {
			throw new Exception("店铺同步失败。");
		}
	}

	@Override
	public CCKJVO<StoreVO> getEntityById(AccessType accessType, String id) {
		return null;
	}
}

/*
 * User–store records kept locally through UserStoreDao. getEntityById reads a StoreVO only for
 * LOCATION access, and synchData writes each server-sent UserStore with update-then-insert before
 * calling removeLocalData.
 */
package com.shop.assistant.service.store;

import android.content.Context;

import com.brivavan.model.datasynch.EntityWrap;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.user.UserStore;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.db.store.UserStoreDao;
import com.shop.assistant.service.CCKJService;

/**
 * 用户店铺业务逻辑类
 *
 */
public class UserStoreService extends CCKJService<CCKJVO<StoreVO>> {

	private UserStoreDao userStoreDao;
	public UserStoreService(Context context) {
		super(context);
		userStoreDao=new UserStoreDao(context);
	}

	@Override
	public CCKJVO<StoreVO> getEntityById(AccessType accessType, String id) {
		CCKJVO<StoreVO> storeVO=new CCKJVO<StoreVO>();
		// Any other access type returns a CCKJVO with no data set, and a DAO exception leaves the
		// data null.
		if(accessType==AccessType.LOCATION){
			//本地访问
			StoreVO store=null;
			try {
				store = (StoreVO) userStoreDao.getById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			storeVO.setData(store);
		}

		return storeVO;
	}

	/**
	 * An error on any entity aborts the sync with a generic exception, but a failure in
	 * removeLocalData is only printed and is not thrown.
	 */
	@Override
	public void synchData(EntityWrap entityWrap) throws Exception {
		for(Object entity:entityWrap.getEntitys()){
			try {
				UserStore userStore=JSONUtil.fromJSON2(JSONUtil.toJSON(entity), UserStore.class);
				userStore.setSynchState(SynchState.SYNCHRONIZED.value());
				int i=userStoreDao.update(userStore);
				// Inserts only when the update matched no row, so the same UserStore is not stored
				// twice.
				if(i==0){
					userStoreDao.insert(userStore);
				}
			} catch (Exception e) {
				throw new Exception("用户信息同步失败。");
			}
		}
		try {
			userStoreDao.removeLocalData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Loads the store list for StoreInforActivity either from the server or from the local database.
 * params[0] chooses the source. The REMOTE path also reads the user id from params[1]. Both paths
 * fill one CCKJVO wrapper, and onPostExecute hands it to updateStore on the UI thread. On failure
 * the wrapper carries state 0 and a message instead of data.
 */
package com.shop.assistant.service.parser.store;

import android.os.AsyncTask;

import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.db.store.StoreVODao;
import com.shop.assistant.views.activity.store.StoreInforActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class StoreInfoListParser extends
		AsyncTask<String, String, CCKJVO<List<StoreVO>>> {
	private StoreInforActivity storeInforActivity;
	private StoreVODao storeVODao;

	public StoreInfoListParser(StoreInforActivity context) {
		storeInforActivity = context;
		// The DAO is built once with the activity and is used only on the local path.
		storeVODao = new StoreVODao(context);
	}

	@Override
	protected CCKJVO<List<StoreVO>> doInBackground(String... params) {
		CCKJVO<List<StoreVO>> storeVo = new CCKJVO<List<StoreVO>>();
		// 存放从服务器上解析的StoreList
		List<StoreVO> storeVoList = new ArrayList<StoreVO>();
		List<StoreVO> storeVoTemList = new ArrayList<StoreVO>();
		// Calling equals on the constant means a null params[0] takes the local path instead of
		// throwing.
		if ((AccessType.REMOTE.toString()).equals(params[0])) {
			try {
				User user = new User();
				user.setId(params[1]);
				// Each request carries a freshly generated token from Encrypt.getRandomCipher.
				user.setToken(Encrypt.getRandomCipher());
				String jsons = JSONUtil.toJSON(user);
				HttpEntity entity = HttpUtils.getEntityJson(
						GlobalParameters.BASE_GET_STORELIST, jsons);
				String str = EntityUtils.toString(entity);
				storeVo = JSONUtil.fromJSON(str, CCKJVO.class);
				storeVoTemList = storeVo.getData();
				// The raw-class parse leaves elements untyped, so each is turned back into JSON
				// and parsed again as a StoreVO.
				for (Object store : storeVoTemList) {
					StoreVO storeVoTem = JSONUtil.fromJSON(
							JSONUtil.toJSON(store), StoreVO.class);
					storeVoList.add(storeVoTem);
				}
				// Replaces the untyped data with the converted list before the early return.
				storeVo.setData(storeVoList);
				return storeVo;
			} catch (Exception e) {
				// storeVo may already be the parsed reply if the failure came later; only state
				// and message are overwritten, and data is kept.
				storeVo.setMsg("网络异常，请重试！");
				storeVo.setState(0);
			}
		} else {
			try {

				storeVoList = storeVODao.queryStoreFromDb_A();
				storeVo.setData(storeVoList);
			} catch (Exception e) {
				storeVo.setState(0);
				storeVo.setMsg("获取店铺列表失败！");
			}
		}

		// Only the local path and a failed remote fetch reach this point; a successful remote
		// fetch returned earlier.
		return storeVo;

	}

	@Override
	protected void onPostExecute(CCKJVO<List<StoreVO>> storeVO) {
		super.onPostExecute(storeVO);
		storeInforActivity.updateStore(storeVO);
	}

}

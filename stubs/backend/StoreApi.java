/*
 * Backend stand-in (stubs/): the store and employee endpoints, answered from the stores and user-store roles it
 * holds.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreApi {

	static void register(final BackendServer server) {
		final Data data = server.data;
		// 门店列表 (JSON User{id, token}): the stores the user has a role in, each with role and userStoreId
		server.route("store/list", r -> BackendServer.ok(storesOf(data, r.json().get("id"))));
	}

	static List<Map<String, Object>> storesOf(Data data, Object userId) {
		List<Map<String, Object>> stores = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> userStore : data.where("userStore", "userId", userId)) {
			Map<String, Object> store = data.get("store", userStore.get("storeId"));
			if (store != null && !"D".equals(store.get("opType")) && !"D".equals(userStore.get("opType"))) {
				Map<String, Object> vo = Data.copy(store);
				vo.put("role", userStore.get("role"));
				vo.put("userStoreId", userStore.get("id"));
				stores.add(vo);
			}
		}
		return stores;
	}
}

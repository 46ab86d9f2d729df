/*
 * Backend stand-in (stubs/): the data synch endpoint. The app posts SynchData {synchType, version, userId, modules:
 * [{module, entityWraps: [{entityClass, tableName, version, entitys}]}]}. The sales it uploads in the trade wraps are
 * kept as inventoryOut/add keeps them (lines under inventoryOutId), stamped with the time they came in. Each wrap comes
 * back with its class and table, the rows of its table (the app's model JSON) for the user's stores whose opTime is
 * after the wrap's version, and as new version the latest opTime among the rows it holds for the user there.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SynchApi {
	/** The app's entity classes and the stand-in's tables, in the order the wraps are answered (roles first). */
	private static final List<String> CLASSES = Arrays.asList("com.brivavan.model.po.user.UserStore",
			"com.brivavan.model.po.store.Store", "com.brivavan.model.po.store.CatalogM",
			"com.brivavan.model.po.store.Commodity", "com.brivavan.model.po.store.MemberShip",
			"com.brivavan.model.po.trade.MemberShipInfo", "com.brivavan.model.vo.trade.InventoryOutVO",
			"com.brivavan.model.po.trade.InventoryOutDetail");
	private static final String[] TABLES = { "userStore", "store", "catalogM", "commodity", "memberShip",
			"memberShipInfo", "inventoryOut", "inventoryOutDetail" };

	@SuppressWarnings("unchecked")
	static void register(final BackendServer server) {
		final Data data = server.data;
		// 数据同步 (JSON SynchData): uploads kept, each wrap answered with what changed since its version
		server.route("synch/data", r -> {
			Map<String, Object> sent = r.json();
			Object userId = sent.get("userId");
			if (data.get("user", userId) == null) {
				return BackendServer.fail("用户不存在");
			}
			List<Map<String, Object>> modules = sent.get("modules") == null ? new ArrayList<Map<String, Object>>()
					: (List<Map<String, Object>>) sent.get("modules");
			long now = System.currentTimeMillis();
			for (Map<String, Object> module : modules) {
				for (Map<String, Object> wrap : (List<Map<String, Object>>) module.get("entityWraps")) {
					int index = CLASSES.indexOf(wrap.get("entityClass"));
					if (index >= 6) {
						upload(data, (List<Map<String, Object>>) wrap.get("entitys"), index == 6, now);
					}
				}
			}
			Set<Object> stores = new HashSet<Object>();
			for (Map<String, Object> userStore : data.where("userStore", "userId", userId)) {
				if (!"D".equals(userStore.get("opType"))) {
					stores.add(userStore.get("storeId"));
				}
			}
			refreshInfos(data, stores, now);
			List<Map<String, Object>> replyModules = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> module : modules) {
				List<Map<String, Object>> wraps = new ArrayList<Map<String, Object>>(
						(List<Map<String, Object>>) module.get("entityWraps"));
				wraps.sort((a, b) -> CLASSES.indexOf(a.get("entityClass")) - CLASSES.indexOf(b.get("entityClass")));
				List<Map<String, Object>> replyWraps = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> wrap : wraps) {
					int index = CLASSES.indexOf(wrap.get("entityClass"));
					if (index < 0) {
						return BackendServer.fail("不能同步 " + wrap.get("entityClass"));
					}
					long version = Data.time(wrap.get("version"));
					long newVersion = version;
					List<Map<String, Object>> entitys = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> row : rows(data, TABLES[index], userId, stores)) {
						long opTime = Data.time(row.get("opTime"));
						newVersion = Math.max(newVersion, opTime);
						if (opTime > version) {
							entitys.add(entity(data, TABLES[index], row));
						}
					}
					Map<String, Object> replyWrap = new LinkedHashMap<String, Object>();
					replyWrap.put("entityClass", wrap.get("entityClass"));
					replyWrap.put("tableName", wrap.get("tableName"));
					replyWrap.put("version", newVersion);
					replyWrap.put("entitys", entitys);
					replyWraps.add(replyWrap);
				}
				Map<String, Object> replyModule = new LinkedHashMap<String, Object>();
				replyModule.put("module", module.get("module"));
				replyModule.put("entityWraps", replyWraps);
				replyModules.add(replyModule);
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("synchType", sent.get("synchType"));
			reply.put("version", now);
			reply.put("userId", userId);
			reply.put("modules", replyModules);
			return BackendServer.ok(reply);
		});
	}

	/**
	 * Keeps uploaded sales (InventoryOutVO with its list) and sale lines as inventoryOut/add does: without token and
	 * list, each line under inventoryOutId; a line the stand-in already holds stays as kept.
	 */
	@SuppressWarnings("unchecked")
	private static void upload(Data data, List<Map<String, Object>> entitys, boolean sales, long now) {
		for (Map<String, Object> row : entitys == null ? new ArrayList<Map<String, Object>>() : entitys) {
			row.remove("token");
			row.put("opTime", now);
			if (sales) {
				List<Map<String, Object>> lines = (List<Map<String, Object>>) row.remove("list");
				data.put("inventoryOut", row);
				for (Map<String, Object> line : lines == null ? new ArrayList<Map<String, Object>>() : lines) {
					line.remove("token");
					line.put("opTime", now);
					line.put("inventoryOutId", row.get("id"));
					data.put("inventoryOutDetail", line);
				}
			} else if (data.get("inventoryOutDetail", row.get("id")) == null && row.get("inventoryOutId") != null) {
				data.put("inventoryOutDetail", row);
			}
		}
	}

	/** The member info rows of the stores summed again from the sales; a changed one gets a new opTime. */
	private static void refreshInfos(Data data, Set<Object> stores, long now) {
		for (Object storeId : stores) {
			for (Map<String, Object> member : data.where("memberShip", "storeId", storeId)) {
				Map<String, Object> info = data.first("memberShipInfo", "memberId", member.get("id"));
				Map<String, Object> before = info == null ? null : Data.copy(info);
				info = data.put("memberShipInfo", MemberApi.info(data, member.get("id")));
				if (!info.equals(before)) {
					info.put("opTime", now);
				}
			}
		}
	}

	/** The rows of a table the user holds: own roles; the stores' rows; sales the user sees (owners all) and lines. */
	private static List<Map<String, Object>> rows(Data data, String table, Object userId, Set<Object> stores) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : data.table(table).values()) {
			boolean held;
			if ("userStore".equals(table)) {
				held = String.valueOf(userId).equals(String.valueOf(row.get("userId")));
			} else if ("store".equals(table)) {
				held = stores.contains(row.get("id"));
			} else if ("memberShipInfo".equals(table)) {
				Map<String, Object> member = data.get("memberShip", row.get("memberId"));
				held = member != null && stores.contains(member.get("storeId"));
			} else if ("inventoryOut".equals(table)) {
				held = sees(data, row, userId, stores);
			} else if ("inventoryOutDetail".equals(table)) {
				Map<String, Object> sale = data.get("inventoryOut", row.get("inventoryOutId"));
				held = sale != null && sees(data, sale, userId, stores);
			} else {
				held = stores.contains(row.get("storeId"));
			}
			if (held) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Whether the sale is of the user's stores and the user's own, or the user owns its store (role 1). */
	private static boolean sees(Data data, Map<String, Object> sale, Object userId, Set<Object> stores) {
		if (!stores.contains(sale.get("storeId"))) {
			return false;
		}
		return String.valueOf(userId).equals(String.valueOf(sale.get("userId"))) || data.owner(sale.get("storeId"), userId);
	}

	/** The row as the app's model JSON: a sale with its lines as list (InventoryOutVO). */
	private static Map<String, Object> entity(Data data, String table, Map<String, Object> row) {
		Map<String, Object> entity = Data.copy(row);
		if ("inventoryOut".equals(table)) {
			List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> line : data.where("inventoryOutDetail", "inventoryOutId", row.get("id"))) {
				lines.add(Data.copy(line));
			}
			entity.put("list", lines);
		}
		return entity;
	}
}

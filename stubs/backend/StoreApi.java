/*
 * Backend stand-in (stubs/): the store and employee endpoints, answered from the stores and user-store roles it
 * holds; the store posters (messages of type POSTER per store) with their short links; and the store pages
 * (store admin page, public store page, business briefing) computed from what it holds.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreApi {
	/** 海报: the message type of a store poster (MessageType in the app has no value for it). */
	static final int POSTER = 4;
	static final int PAGE_SIZE = 10;

	static void register(final BackendServer server) {
		final Data data = server.data;
		// 门店列表 (JSON User{id, token}): the stores the user has a role in, each with role and userStoreId
		server.route("store/list", r -> {
			List<Map<String, Object>> stores = storesOf(data, r.json().get("id"));
			return stores.isEmpty() ? BackendServer.ok(stores, "暂无店铺") : BackendServer.ok(stores);
		});
		// 修改店铺 / 积分规则 (JSON Store{id, fields, opType U, token}): merges the fields it is sent
		server.route("store/update", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> store = data.get("store", sent.get("id"));
			if (store == null || "D".equals(store.get("opType"))) {
				return BackendServer.fail("店铺不存在");
			}
			for (Map.Entry<String, Object> field : row(sent).entrySet()) {
				if (field.getValue() != null) {
					store.put(field.getKey(), field.getValue());
				}
			}
			store.put("opTime", System.currentTimeMillis());
			return BackendServer.ok(store);
		});
		// 添加店铺 (JSON StoreVO{id, name, address, account, ownerMobile, remarks, userId, ownerId, opType A}):
		// the store, the owner's role (1) in it, and back the StoreVO with its catalogs
		server.route("store/add", r -> {
			Map<String, Object> store = row(r.json());
			if (Data.isEmpty(store.get("name")) || data.get("user", store.get("ownerId")) == null) {
				return BackendServer.fail(Data.isEmpty(store.get("name")) ? "店铺名不能为空" : "用户不存在");
			}
			if (data.get("store", store.get("id")) != null) {
				return BackendServer.fail("店铺已存在");
			}
			store.remove("userId");
			store.putIfAbsent("status", 1);
			store.putIfAbsent("paymentMode", 1);
			store.put("opType", "A");
			store.put("opTime", System.currentTimeMillis());
			data.put("store", store);
			Map<String, Object> userStore = new LinkedHashMap<String, Object>();
			userStore.put("storeId", store.get("id"));
			userStore.put("userId", store.get("ownerId"));
			userStore.put("role", 1);
			userStore.put("opType", "A");
			userStore.put("opTime", store.get("opTime"));
			data.put("userStore", userStore);
			Map<String, Object> vo = Data.copy(store);
			vo.put("role", 1);
			vo.put("userStoreId", userStore.get("id"));
			vo.put("catalogMList", Data.live(data.where("catalogM", "storeId", store.get("id"))));
			return BackendServer.ok(vo);
		});
		// 删除店铺 (JSON Store{id, opType D, token}): the row stays, marked D
		server.route("store/delete", r -> {
			Map<String, Object> store = data.get("store", r.json().get("id"));
			if (store == null || "D".equals(store.get("opType"))) {
				return BackendServer.fail("店铺不存在");
			}
			store.put("opType", "D");
			store.put("opTime", System.currentTimeMillis());
			return BackendServer.ok(store);
		});
		// 员工列表 (form id = storeId, token): UserVO{id, userName, mobile, role, userStoreId} of each live role
		server.route("employee/list", r -> {
			if (data.get("store", r.param("id")) == null) {
				return BackendServer.fail("店铺不存在");
			}
			List<Map<String, Object>> employees = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> userStore : Data.live(data.where("userStore", "storeId", r.param("id")))) {
				Map<String, Object> user = data.get("user", userStore.get("userId"));
				if (user != null) {
					employees.add(employee(user, userStore));
				}
			}
			return BackendServer.ok(employees);
		});
		// 邀请员工 (JSON UserVO{sotreId, id, userName, sex, mobile, role, opType A}): a user for a mobile not yet
		// registered, and the role in the store
		server.route("employee/add", r -> {
			Map<String, Object> sent = r.json();
			Object storeId = sent.get("sotreId");
			if (data.get("store", storeId) == null) {
				return BackendServer.fail("店铺不存在");
			}
			if (Data.isEmpty(sent.get("userName")) || Data.isEmpty(sent.get("mobile"))) {
				return BackendServer.fail("员工姓名和手机号不能为空");
			}
			Map<String, Object> user = data.first("user", "mobile", sent.get("mobile"));
			if (user == null) {
				user = new LinkedHashMap<String, Object>();
				user.put("id", sent.get("id"));
				user.put("mobile", sent.get("mobile"));
				user.put("sex", sent.get("sex"));
				user.put("state", 0);
				user.put("opTime", System.currentTimeMillis());
				data.put("user", user);
			}
			if (Data.isEmpty(user.get("userName"))) {
				user.put("userName", sent.get("userName"));
			}
			for (Map<String, Object> userStore : Data.live(data.where("userStore", "userId", user.get("id")))) {
				if (String.valueOf(storeId).equals(String.valueOf(userStore.get("storeId")))) {
					return BackendServer.fail("该员工已在本店");
				}
			}
			Map<String, Object> userStore = new LinkedHashMap<String, Object>();
			userStore.put("storeId", storeId);
			userStore.put("userId", user.get("id"));
			userStore.put("role", sent.get("role"));
			userStore.put("opType", "A");
			userStore.put("opTime", System.currentTimeMillis());
			data.put("userStore", userStore);
			return BackendServer.ok(employee(user, userStore));
		});
		// 修改员工 (JSON UserVO{id, userStoreId, userName, role, opType U})
		server.route("employee/update", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> userStore = data.get("userStore", sent.get("userStoreId"));
			Map<String, Object> user = data.get("user", sent.get("id"));
			if (userStore == null || user == null || "D".equals(userStore.get("opType"))) {
				return BackendServer.fail("员工不存在");
			}
			userStore.put("role", sent.get("role"));
			userStore.put("opType", "U");
			userStore.put("opTime", System.currentTimeMillis());
			if (!Data.isEmpty(sent.get("userName"))) {
				user.put("userName", sent.get("userName"));
			}
			return BackendServer.ok(employee(user, userStore));
		});
		// 删除员工 (JSON UserStore{id = userStoreId, opType D}): the role row stays, marked D; back the UserVO
		server.route("employee/delete", r -> {
			Map<String, Object> userStore = data.get("userStore", r.json().get("id"));
			if (userStore == null || "D".equals(userStore.get("opType"))) {
				return BackendServer.fail("员工不存在");
			}
			userStore.put("opType", "D");
			userStore.put("opTime", System.currentTimeMillis());
			Map<String, Object> user = data.get("user", userStore.get("userId"));
			return BackendServer.ok(employee(user == null ? new LinkedHashMap<String, Object>() : user, userStore));
		});
		// 店铺海报 (JSON StoreVO{id, pageIndex, token}): the store's posters, newest first, 10 a page
		server.route("poster/byStoreIdPaging", r -> {
			Map<String, Object> sent = r.json();
			List<Map<String, Object>> posters = postersOf(data, sent.get("id"));
			int page = sent.get("pageIndex") == null ? 1 : ((Number) sent.get("pageIndex")).intValue();
			int from = Math.min(posters.size(), Math.max(0, (page - 1) * PAGE_SIZE));
			return BackendServer.ok(new ArrayList<Map<String, Object>>(
					posters.subList(from, Math.min(posters.size(), from + PAGE_SIZE))));
		});
		// 海报短链接 (JSON Message): a short link that opens the poster's page, one per poster
		server.route("poster/shortUrl", r -> {
			Map<String, Object> poster = data.get("message", r.json().get("id"));
			if (poster == null || !String.valueOf(POSTER).equals(String.valueOf(poster.get("type")))) {
				return BackendServer.fail("海报不存在");
			}
			Map<String, Object> link = data.first("shortUrl", "messageId", poster.get("id"));
			if (link == null) {
				link = new LinkedHashMap<String, Object>();
				link.put("id", Long.toString(data.table("shortUrl").size() + 1, 36) + Data.newId().substring(0, 4));
				link.put("messageId", poster.get("id"));
				data.put("shortUrl", link);
			}
			return BackendServer.ok(server.baseUrl() + "s?c=" + link.get("id"));
		});
		server.route("s", r -> {
			Map<String, Object> link = data.get("shortUrl", r.param("c"));
			Map<String, Object> poster = link == null ? null : data.get("message", link.get("messageId"));
			return poster == null ? new BackendServer.Page("海报", "<p>链接已失效</p>")
					: new BackendServer.Page(BackendServer.html(poster.get("title")), posterHtml(poster));
		});
		// 店铺管理页 (storeId, userId): the store, its staff and posters; its form publishes a poster
		server.route("page/adminStore", r -> {
			Map<String, Object> store = data.get("store", r.param("storeId"));
			if (store == null || "D".equals(store.get("opType"))) {
				return new BackendServer.Page("店铺主页", "<p>暂无店铺</p>");
			}
			if (!Data.isEmpty(r.param("title"))) {
				Map<String, Object> poster = new LinkedHashMap<String, Object>();
				poster.put("title", r.param("title"));
				poster.put("content", r.param("content"));
				poster.put("type", POSTER);
				poster.put("storeIds", store.get("id"));
				poster.put("sendId", r.param("userId"));
				poster.put("sendTime", System.currentTimeMillis());
				poster.put("opType", "A");
				data.put("message", poster);
			}
			StringBuilder body = new StringBuilder(storeHtml(store)).append("<h4>员工</h4><ul>");
			for (Map<String, Object> userStore : Data.live(data.where("userStore", "storeId", store.get("id")))) {
				Map<String, Object> user = data.get("user", userStore.get("userId"));
				if (user != null) {
					body.append("<li>").append(BackendServer.html(user.get("userName"))).append(" ")
							.append(BackendServer.html(user.get("mobile"))).append("</li>");
				}
			}
			body.append("</ul>").append(postersHtml(data, store));
			body.append("<h4>发布海报</h4><form method=\"post\" action=\"adminStore?storeId=").append(store.get("id"))
					.append("&amp;userId=").append(BackendServer.html(r.param("userId")))
					.append("\">标题 <input name=\"title\"><br>内容 <textarea name=\"content\"></textarea><br>"
							+ "<input type=\"submit\" value=\"发布\"></form>");
			return new BackendServer.Page(BackendServer.html(store.get("name")), body.toString());
		});
		// 店铺空间 (storeId): the store's public page that a WeChat share opens
		server.route("page/storeSpace", r -> {
			Map<String, Object> store = data.get("store", r.param("storeId"));
			return store == null || "D".equals(store.get("opType")) ? new BackendServer.Page("店铺", "<p>店铺不存在</p>")
					: new BackendServer.Page(BackendServer.html(store.get("name")),
							storeHtml(store) + postersHtml(data, store));
		});
		// 经营分析 (userId): per store of the user, sales and stock-in today and in all, members and goods
		server.route("page/storeBriefing", r -> {
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			long since = today.getTimeInMillis();
			StringBuilder body = new StringBuilder();
			for (Map<String, Object> store : storesOf(data, r.param("userId"))) {
				List<Map<String, Object>> sales = Data.live(data.where("inventoryOut", "storeId", store.get("id")));
				List<Map<String, Object>> stockIns = Data.live(data.where("inventoryIn", "storeId", store.get("id")));
				body.append("<h4>").append(BackendServer.html(store.get("name"))).append("</h4><table border=\"1\">")
						.append("<tr><th></th><th>今日</th><th>累计</th></tr>")
						.append(line("销售笔数", since, sales, "tradeTime", null))
						.append(line("销售金额", since, sales, "tradeTime", "tradeAmount"))
						.append(line("入库笔数", since, stockIns, "time", null))
						.append(line("入库金额", since, stockIns, "time", "amount"))
						.append("<tr><td>会员数</td><td></td><td>")
						.append(Data.live(data.where("memberShip", "storeId", store.get("id"))).size())
						.append("</td></tr><tr><td>商品数</td><td></td><td>")
						.append(Data.live(data.where("commodity", "storeId", store.get("id"))).size())
						.append("</td></tr></table>");
			}
			return new BackendServer.Page("经营分析", body.length() == 0 ? "<p>暂无店铺</p>" : body.toString());
		});
	}

	static Map<String, Object> employee(Map<String, Object> user, Map<String, Object> userStore) {
		Map<String, Object> vo = new LinkedHashMap<String, Object>();
		vo.put("id", user.get("id"));
		vo.put("userName", user.get("userName"));
		vo.put("mobile", user.get("mobile"));
		vo.put("headImg", user.get("headImg"));
		vo.put("role", userStore.get("role"));
		vo.put("userStoreId", userStore.get("id"));
		return vo;
	}

	/** The store's posters, newest first. */
	static List<Map<String, Object>> postersOf(Data data, Object storeId) {
		List<Map<String, Object>> posters = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : Data.live(data.where("message", "type", POSTER))) {
			if (storeId != null && Arrays.asList(String.valueOf(message.get("storeIds")).split(","))
					.contains(String.valueOf(storeId))) {
				posters.add(message);
			}
		}
		posters.sort(Data.newestFirst("sendTime"));
		return posters;
	}

	static String storeHtml(Map<String, Object> store) {
		return "<p>地址：" + BackendServer.html(store.get("address")) + "</p><p>电话："
				+ BackendServer.html(store.get("ownerMobile")) + "</p><p>微信公众号："
				+ BackendServer.html(store.get("account")) + "</p><p>" + BackendServer.html(store.get("remarks")) + "</p>";
	}

	static String posterHtml(Map<String, Object> poster) {
		StringBuilder out = new StringBuilder("<p>").append(BackendServer.html(poster.get("content"))).append("</p>");
		if (!Data.isEmpty(poster.get("images"))) {
			for (String image : String.valueOf(poster.get("images")).split(",")) {
				out.append("<img src=\"/").append(BackendServer.html(image.replaceFirst("^/", "")))
						.append("\" width=\"100%\">");
			}
		}
		return out.toString();
	}

	static String postersHtml(Data data, Map<String, Object> store) {
		StringBuilder out = new StringBuilder("<h4>海报</h4>");
		List<Map<String, Object>> posters = postersOf(data, store.get("id"));
		for (Map<String, Object> poster : posters) {
			out.append("<h5>").append(BackendServer.html(poster.get("title"))).append("</h5>").append(posterHtml(poster));
		}
		return posters.isEmpty() ? out.append("<p>暂无海报</p>").toString() : out.toString();
	}

	/** A row of the briefing: count (amountKey null) or sum of amountKey, since the time and in all. */
	static String line(String title, long since, List<Map<String, Object>> rows, String timeKey, String amountKey) {
		double todaySum = 0;
		double allSum = 0;
		for (Map<String, Object> row : rows) {
			double value = amountKey == null ? 1
					: row.get(amountKey) instanceof Number ? ((Number) row.get(amountKey)).doubleValue() : 0;
			allSum += value;
			if (Data.time(row.get(timeKey)) >= since) {
				todaySum += value;
			}
		}
		return "<tr><td>" + title + "</td><td>" + number(todaySum, amountKey) + "</td><td>" + number(allSum, amountKey)
				+ "</td></tr>";
	}

	static String number(double value, String amountKey) {
		return amountKey == null ? String.valueOf((long) value) : String.format("%.2f", value);
	}

	/** The sent object without what belongs to the call rather than to the row (token, session, paging). */
	static Map<String, Object> row(Map<String, Object> sent) {
		for (String key : new String[] { "token", "sessionId", "synchState", "pageIndex", "catalogMList", "role",
				"userStoreId" }) {
			sent.remove(key);
		}
		return sent;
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

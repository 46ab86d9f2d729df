/*
 * Backend stand-in (stubs/): the message, favourite, marketing SMS and SMS order endpoints. Messages are the rows of
 * "message" (shop notices the app posts; system messages put there as an operator would), favourites those of
 * "messageFavorite", SMS orders those of "smsBuy", sent marketing SMS those of "smsSend". A message without storeIds
 * reaches every user, one with storeIds the users of those stores (userStore). Recipients are the store's members
 * ("memberShip": all of them, those who bought within 1/6/12 months from "inventoryOut", or those of a group through
 * "memberGroupDetail"). The SMS balance is what paid orders bought (state 2 paid, 3 finished; only test code marks
 * an order paid, the payment stand-in never does) less what was sent. Templates come from sms_templates.json next to
 * this file.
 */
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageApi {
	private static final int PAGE_SIZE = 10;

	static void register(final BackendServer server) {
		final Data data = server.data;
		// 消息列表 (JSON MessageListPagingVO{id = userId, token}): the newest messages the user can see
		server.route("message/list", r -> BackendServer.ok(page(feed(data, r.json().get("id")), "sendTime", null, null)));
		// 消息分页 (JSON MessageListPagingVO{id, token, tag prev/next, date}): newer or older than date
		server.route("message/listPaging", r -> {
			Map<String, Object> paging = r.json();
			return BackendServer.ok(page(feed(data, paging.get("id")), "sendTime", paging.get("tag"), paging.get("date")));
		});
		// 发布店铺公告 (multipart images[], fileTypes ".jpg.png", title, content, sendId, type, storeIds "a,b"): the pictures
		// go to table upload, which AccountApi serves as upload/<name>
		server.route("message/add", r -> {
			if (Data.isEmpty(r.param("content")) || Data.isEmpty(r.param("sendId"))) {
				return BackendServer.fail("公告内容不能为空");
			}
			Map<String, Object> message = new LinkedHashMap<String, Object>();
			String id = Data.newId();
			String[] types = String.valueOf(r.param("fileTypes")).split("(?=\\.)");
			List<String> images = new ArrayList<String>();
			for (byte[] bytes : r.files.values()) {
				Map<String, Object> picture = new LinkedHashMap<String, Object>();
				picture.put("id", id + "_" + images.size() + (images.size() < types.length ? types[images.size()] : ".jpg"));
				picture.put("bytes", bytes);
				images.add("upload/" + data.put("upload", picture).get("id"));
			}
			message.put("id", id);
			message.put("title", r.param("title"));
			message.put("content", r.param("content"));
			message.put("images", String.join(",", images));
			message.put("sendId", r.param("sendId"));
			message.put("type", Integer.valueOf(r.param("type")));
			message.put("storeIds", r.param("storeIds"));
			message.put("sendTime", System.currentTimeMillis());
			message.put("state", 0);
			message.put("opType", "A");
			return BackendServer.ok(view(data, data.put("message", message), null));
		});
		// 收藏消息 (form userId, messageId, token): state 1 added, 2 already a favourite
		server.route("message/favorite", r -> {
			Object userId = r.param("userId");
			if (data.get("message", r.param("messageId")) == null) {
				return BackendServer.fail("消息不存在");
			}
			if (favorite(data, userId, r.param("messageId")) != null) {
				Map<String, Object> already = BackendServer.fail("这条消息已经收藏过了");
				already.put("state", 2);
				return already;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", userId);
			row.put("messageId", r.param("messageId"));
			row.put("favoriteTime", System.currentTimeMillis());
			row.put("opType", "A");
			return BackendServer.ok(Data.copy(data.put("messageFavorite", row)));
		});
		// 收藏列表 (JSON MessageListPagingVO{id = userId, token}) and its paging (tag, date on favoriteTime)
		server.route("message/favoriteList", r -> BackendServer.ok(page(favorites(data, r.json().get("id")),
				"favoriteTime", null, null)));
		server.route("message/favoriteListPaging", r -> {
			Map<String, Object> paging = r.json();
			return BackendServer.ok(page(favorites(data, paging.get("id")), "favoriteTime", paging.get("tag"),
					paging.get("date")));
		});
		// 取消收藏 (JSON MessageFavorite{id, token}): the row stays with opType D
		server.route("message/favoriteDelete", r -> {
			Map<String, Object> row = data.get("messageFavorite", r.json().get("id"));
			if (row == null || "D".equals(row.get("opType"))) {
				return BackendServer.fail("该收藏不存在");
			}
			row.put("opType", "D");
			return BackendServer.ok(null);
		});
		// 短信订单 (JSON SmsBuy{id, userid, num, amount, token, buyTime}): unpaid (state 1) until paid
		server.route("smsBuy/add", r -> {
			Map<String, Object> order = r.json();
			if (Data.isEmpty(order.get("id")) || Data.isEmpty(order.get("userid")) || order.get("num") == null
					|| order.get("amount") == null) {
				return BackendServer.fail("订单资料不完整");
			}
			if (data.get("smsBuy", order.get("id")) != null) {
				return BackendServer.fail("订单已存在");
			}
			order.remove("token");
			order.put("state", 1);
			if (order.get("buyTime") == null) {
				order.put("buyTime", System.currentTimeMillis());
			}
			return BackendServer.ok(Data.copy(data.put("smsBuy", order)));
		});
		// 订单状态 (JSON SmsBuy{id, userid, state}): 9 closes an unpaid order, 3 finishes a paid one
		server.route("smsBuy/update", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> order = data.get("smsBuy", sent.get("id"));
			if (order == null || !String.valueOf(order.get("userid")).equals(String.valueOf(sent.get("userid")))) {
				return BackendServer.fail("订单不存在");
			}
			int from = Data.number(order.get("state")).intValue();
			int to = Data.number(sent.get("state")).intValue();
			if (to == 9 && from == 1 || to == 3 && from == 2) {
				order.put("state", to);
				return BackendServer.ok(Data.copy(order), to == 9 ? "订单已取消" : "交易完成");
			}
			return BackendServer.fail(to == 3 ? "订单未支付" : "该订单不能取消");
		});
		// 短信订单列表 (JSON SmsBuy{userid, token}): newest first
		server.route("smsBuy/list", r -> BackendServer.ok(sorted(data.where("smsBuy", "userid", r.json().get("userid")),
				"buyTime")));
		// 短信余额 (JSON SmsBuy{userid, token})
		server.route("sms/balance", r -> BackendServer.ok(balance(data, r.json().get("userid"))));
		// 收信会员的手机号 (JSON SmsVO{token, storeId, allMemberShip, memberShipGroupId})
		server.route("sms/memberMobiles", r -> BackendServer.ok(new ArrayList<String>(recipients(data, r.json()))));
		// 发送营销短信 (JSON SmsVO{token, storeId, storeName, allMemberShip, memberShipGroupId or mobiles, content}):
		// charged to the store's owner, recipients x parts of 【store】content 退订回T
		server.route("sms/send", r -> {
			Map<String, Object> sms = r.json();
			String content = sms.get("content") == null ? "" : String.valueOf(sms.get("content")).trim();
			Set<String> mobiles = recipients(data, sms);
			if (content.isEmpty()) {
				return BackendServer.fail("短信内容不能为空");
			}
			if (mobiles.isEmpty()) {
				return BackendServer.fail("请选择会员");
			}
			String text = "【" + sms.get("storeName") + "】" + content + " 退订回T";
			int parts = (int) Math.ceil(text.length() / (text.length() > 70 ? 67f : 70f));
			Object userId = owner(data, sms.get("storeId"));
			if (balance(data, userId) < mobiles.size() * parts) {
				return BackendServer.fail("短信余额不足，请及时充值！");
			}
			Map<String, Object> sent = new LinkedHashMap<String, Object>();
			sent.put("userid", userId);
			sent.put("storeId", sms.get("storeId"));
			sent.put("content", text);
			sent.put("mobiles", new ArrayList<String>(mobiles));
			sent.put("num", mobiles.size() * parts);
			sent.put("sendTime", System.currentTimeMillis());
			return BackendServer.ok(Data.copy(data.put("smsSend", sent)));
		});
		// 短信模板 (JSON MsgTemplate{token, type}): the templates of a type, all of them for type 0
		server.route("sms/templateList", r -> {
			int type = Data.number(r.json().get("type")).intValue();
			List<Map<String, Object>> templates = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> template : BackendServer.resource("sms_templates.json")) {
				if (type == 0 || Data.number(template.get("type")).intValue() == type) {
					templates.add(template);
				}
			}
			return BackendServer.ok(templates);
		});
	}

	/**
	 * The messages a user sees: those without stores, the user's own, and those sent to a store of the user's; store
	 * posters (StoreApi) are messages too but no feed item.
	 */
	private static List<Map<String, Object>> feed(Data data, Object userId) {
		Set<String> stores = new LinkedHashSet<String>();
		for (Map<String, Object> userStore : data.where("userStore", "userId", userId)) {
			if (!"D".equals(userStore.get("opType"))) {
				stores.add(String.valueOf(userStore.get("storeId")));
			}
		}
		List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : data.table("message").values()) {
			String storeIds = message.get("storeIds") == null ? "" : String.valueOf(message.get("storeIds"));
			boolean reaches = storeIds.isEmpty() || String.valueOf(userId).equals(message.get("sendId"));
			for (String storeId : storeIds.split(",")) {
				reaches |= stores.contains(storeId);
			}
			boolean poster = String.valueOf(StoreApi.POSTER).equals(String.valueOf(message.get("type")));
			if (reaches && !poster && !"D".equals(message.get("opType"))) {
				messages.add(view(data, message, userId));
			}
		}
		return messages;
	}

	/** A message as the app reads it: with its sender's name and head image, and whether the user keeps it. */
	private static Map<String, Object> view(Data data, Map<String, Object> message, Object userId) {
		Map<String, Object> vo = Data.copy(message);
		Map<String, Object> sender = data.get("user", message.get("sendId"));
		if (sender != null) {
			vo.put("userName", sender.get("userName") != null ? sender.get("userName") : sender.get("mobile"));
			vo.put("headImg", sender.get("headImg"));
		}
		vo.put("isFavorite", favorite(data, userId, message.get("id")) != null ? 1 : 0);
		return vo;
	}

	private static Map<String, Object> favorite(Data data, Object userId, Object messageId) {
		for (Map<String, Object> row : data.where("messageFavorite", "messageId", messageId)) {
			if (String.valueOf(userId).equals(String.valueOf(row.get("userId"))) && !"D".equals(row.get("opType"))) {
				return row;
			}
		}
		return null;
	}

	/** The user's favourites as MessageVO: the message with messageFavoriteId and favoriteTime. */
	private static List<Map<String, Object>> favorites(Data data, Object userId) {
		List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : data.where("messageFavorite", "userId", userId)) {
			Map<String, Object> message = data.get("message", row.get("messageId"));
			if (message != null && !"D".equals(row.get("opType"))) {
				Map<String, Object> vo = view(data, message, userId);
				vo.put("messageFavoriteId", row.get("id"));
				vo.put("favoriteTime", row.get("favoriteTime"));
				favorites.add(vo);
			}
		}
		return favorites;
	}

	/** Newest first by key; no tag: the first page; "prev": all newer than date; "next": a page older than it. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, String key, Object tag, Object date) {
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : sorted(rows, key)) {
			long time = Data.number(row.get(key)).longValue();
			if ("prev".equals(tag) && date != null) {
				if (time > Data.number(date).longValue()) {
					page.add(row);
				}
			} else if (page.size() < PAGE_SIZE && (!"next".equals(tag) || date == null
					|| time < Data.number(date).longValue())) {
				page.add(row);
			}
		}
		return page;
	}

	private static List<Map<String, Object>> sorted(Collection<Map<String, Object>> rows, String key) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(rows);
		list.sort(Data.newestFirst(key));
		return list;
	}

	static int balance(Data data, Object userId) {
		int balance = 0;
		for (Map<String, Object> order : data.where("smsBuy", "userid", userId)) {
			int state = Data.number(order.get("state")).intValue();
			if (state == 2 || state == 3) {
				balance += Data.number(order.get("num")).intValue();
			}
		}
		for (Map<String, Object> sent : data.where("smsSend", "userid", userId)) {
			balance -= Data.number(sent.get("num")).intValue();
		}
		return balance;
	}

	/** The store's owner: its ownerId, else the user whose role there holds the owner bit. */
	private static Object owner(Data data, Object storeId) {
		Map<String, Object> store = data.get("store", storeId);
		if (store != null && store.get("ownerId") != null) {
			return store.get("ownerId");
		}
		for (Map<String, Object> userStore : data.where("userStore", "storeId", storeId)) {
			if ((Data.number(userStore.get("role")).intValue() & 1) == 1) {
				return userStore.get("userId");
			}
		}
		return null;
	}

	/**
	 * The mobiles an SmsVO names: its mobiles, or with allMemberShip the store's members - all ("-1"), those who bought
	 * within 1, 6 or 12 months, or those of a member group.
	 */
	@SuppressWarnings("unchecked")
	static Set<String> recipients(Data data, Map<String, Object> sms) {
		Set<String> mobiles = new LinkedHashSet<String>();
		if (!Boolean.TRUE.equals(sms.get("allMemberShip"))) {
			if (sms.get("mobiles") != null) {
				for (Object mobile : (List<Object>) sms.get("mobiles")) {
					if (!Data.isEmpty(mobile)) {
						mobiles.add(String.valueOf(mobile));
					}
				}
			}
			return mobiles;
		}
		String group = sms.get("memberShipGroupId") == null ? "-1" : String.valueOf(sms.get("memberShipGroupId"));
		Set<Object> memberIds = null;
		if (group.matches("1|6|12")) {
			Calendar since = Calendar.getInstance();
			since.add(Calendar.MONTH, -Integer.parseInt(group));
			memberIds = new LinkedHashSet<Object>();
			for (Map<String, Object> sale : data.where("inventoryOut", "storeId", sms.get("storeId"))) {
				if (!"D".equals(sale.get("opType"))
						&& Data.number(sale.get("tradeTime")).longValue() >= since.getTimeInMillis()) {
					memberIds.add(sale.get("memId"));
				}
			}
		} else if (!"-1".equals(group)) {
			memberIds = new LinkedHashSet<Object>();
			for (Map<String, Object> detail : data.where("memberGroupDetail", "sGroupId", group)) {
				if (!"D".equals(detail.get("opType"))) {
					memberIds.add(detail.get("memberId"));
				}
			}
		}
		for (Map<String, Object> member : data.where("memberShip", "storeId", sms.get("storeId"))) {
			if (!"D".equals(member.get("opType")) && !Data.isEmpty(member.get("memberMobile"))
					&& (memberIds == null || memberIds.contains(member.get("id")))) {
				mobiles.add(String.valueOf(member.get("memberMobile")));
			}
		}
		return mobiles;
	}
}

/*
 * Backend stand-in (stubs/): the member endpoints - a store's members (add, update, delete), each member's visits,
 * spend and points summed from the sales it holds (inventoryOut rows by memId), the members who bought within the
 * last months, and member groups with their members (memberGroupDetail rows). The app never creates groups: their
 * names, and the member fields each one matches, come from member_groups.json next to this file; each store gets
 * them on its first ask.
 */
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemberApi {
	/** Members a page in the recent-buyer and group lists. */
	static final int PAGE = 20;
	/** The member fields the app may set. */
	static final String[] FIELDS = { "storeId", "name", "memberNumber", "memberMobile", "wechat", "sex", "birthday",
			"type", "creatorid", "memo", "sendSMS", "synchState" };

	static void register(final BackendServer server) {
		final Data data = server.data;
		// 添加会员 (JSON MemberShip{id, storeId, name, sex, birthday, memberMobile, wechat, opType A, sendSMS,
		// opTime}): the member and its zeroed info row
		server.route("member/add", r -> {
			Map<String, Object> sent = r.json();
			if (data.get("store", sent.get("storeId")) == null) {
				return BackendServer.fail("店铺不存在");
			}
			if (data.get("memberShip", sent.get("id")) != null || taken(data, sent)) {
				return BackendServer.fail("该会员已存在！");
			}
			Map<String, Object> member = fields(sent);
			member.put("id", sent.get("id"));
			member.put("opType", "A");
			member.put("opTime", sent.get("opTime") == null ? System.currentTimeMillis() : sent.get("opTime"));
			data.put("memberShip", member);
			data.put("memberShipInfo", info(data, member.get("id")));
			return BackendServer.ok(Data.copy(member));
		});
		// 修改会员 (JSON MemberShipVO{id, storeId, name, sex, birthday, memberMobile, wechat, opType U})
		server.route("member/update", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> member = data.get("memberShip", sent.get("id"));
			if (member == null || "D".equals(member.get("opType"))) {
				return BackendServer.fail("会员不存在");
			}
			if (taken(data, sent)) {
				return BackendServer.fail("该手机号已是本店会员");
			}
			for (Map.Entry<String, Object> field : fields(sent).entrySet()) {
				if (field.getValue() != null) {
					member.put(field.getKey(), field.getValue());
				}
			}
			member.put("opType", "U");
			member.put("opTime", System.currentTimeMillis());
			return BackendServer.ok(withPoints(data, member));
		});
		// 删除会员 (JSON MemberShip{id, opType D}): the row stays, marked D
		server.route("member/delete", r -> {
			Map<String, Object> member = data.get("memberShip", r.json().get("id"));
			if (member == null || "D".equals(member.get("opType"))) {
				return BackendServer.fail("会员不存在");
			}
			member.put("opType", "D");
			member.put("opTime", System.currentTimeMillis());
			return BackendServer.ok(Data.copy(member));
		});
		// 会员消费 (JSON MemberShipInfo{memberId}): visits, spend and points of the member's sales, kept in its info row
		server.route("member/info", r -> {
			Object memberId = r.json().get("memberId");
			if (data.get("memberShip", memberId) == null) {
				return BackendServer.fail("会员不存在");
			}
			Map<String, Object> info = data.put("memberShipInfo", info(data, memberId));
			return BackendServer.ok(Data.copy(info));
		});
		// 近几个月有购买的会员 (JSON StoreMemberShipVO{id = storeId, time = months, tag, opTime}): newest first; "next"
		// gives those after the opTime cursor, any other tag the newest page
		server.route("member/havingTrade", r -> {
			Map<String, Object> sent = r.json();
			Calendar since = Calendar.getInstance();
			since.add(Calendar.MONTH, -((Number) sent.get("time")).intValue());
			Map<Object, Long> lastTimes = new HashMap<Object, Long>();
			for (Map<String, Object> sale : data.where("inventoryOut", "storeId", sent.get("id"))) {
				long tradeTime = Data.time(sale.get("tradeTime"));
				if (!"D".equals(sale.get("opType")) && sale.get("memId") != null
						&& tradeTime >= since.getTimeInMillis()) {
					lastTimes.merge(sale.get("memId"), tradeTime, Math::max);
				}
			}
			List<Map<String, Object>> buyers = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> member : members(data, sent.get("id"))) {
				if (lastTimes.containsKey(member.get("id")) && (!"next".equals(sent.get("tag"))
						|| Data.time(member.get("opTime")) < Data.time(sent.get("opTime")))) {
					Map<String, Object> vo = withPoints(data, member);
					vo.put("lastTime", lastTimes.get(member.get("id")));
					buyers.add(vo);
				}
			}
			return BackendServer.ok(buyers.subList(0, Math.min(PAGE, buyers.size())));
		});
		// 会员分组 (JSON MemberGroup{storeId})
		server.route("memberGroup/findByStoreId", r -> {
			Object storeId = r.json().get("storeId");
			if (data.get("store", storeId) == null) {
				return BackendServer.fail("店铺不存在");
			}
			List<Map<String, Object>> groups = data.where("memberGroup", "storeId", storeId);
			if (groups.isEmpty()) {
				for (Map<String, Object> definition : BackendServer.resource("member_groups.json")) {
					Map<String, Object> group = new LinkedHashMap<String, Object>();
					group.put("storeId", storeId);
					group.put("name", definition.get("name"));
					group.put("opType", "A");
					group.put("opTime", System.currentTimeMillis());
					groups.add(data.put("memberGroup", group));
				}
			}
			return BackendServer.ok(groups);
		});
		// 分组会员 (JSON MemberGroupDetail{sGroupId, pageNum}): the store's members in the group's detail rows, page
		// pageNum, newest first; a group of member_groups.json first has its rows set to the members it matches
		server.route("memberGroupDetail/findAll", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> group = data.get("memberGroup", sent.get("sGroupId"));
			if (group == null) {
				return BackendServer.fail("分组不存在");
			}
			for (Map<String, Object> definition : BackendServer.resource("member_groups.json")) {
				if (definition.get("name").equals(group.get("name"))) {
					match(data, group, (Map<String, Object>) definition.get("match"));
				}
			}
			List<Object> memberIds = new ArrayList<Object>();
			for (Map<String, Object> detail : data.where("memberGroupDetail", "sGroupId", group.get("id"))) {
				if (!"D".equals(detail.get("opType"))) {
					memberIds.add(detail.get("memberId"));
				}
			}
			List<Map<String, Object>> inGroup = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> member : members(data, group.get("storeId"))) {
				if (memberIds.contains(member.get("id"))) {
					inGroup.add(withPoints(data, member));
				}
			}
			int from = (sent.get("pageNum") == null ? 0 : ((Number) sent.get("pageNum")).intValue() - 1) * PAGE;
			return BackendServer.ok(inGroup.subList(Math.min(from, inGroup.size()),
					Math.min(from + PAGE, inGroup.size())));
		});
	}

	/** Sets the group's detail rows to the store's members whose fields hold the values of match. */
	static void match(Data data, Map<String, Object> group, Map<String, Object> match) {
		for (Map<String, Object> detail : data.where("memberGroupDetail", "sGroupId", group.get("id"))) {
			detail.put("opType", "D");
		}
		for (Map<String, Object> member : members(data, group.get("storeId"))) {
			boolean matches = true;
			for (Map.Entry<String, Object> field : match.entrySet()) {
				matches &= String.valueOf(field.getValue()).equals(String.valueOf(member.get(field.getKey())));
			}
			if (matches) {
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("id", group.get("id") + "-" + member.get("id"));
				detail.put("sGroupId", group.get("id"));
				detail.put("memberId", member.get("id"));
				detail.put("opType", "A");
				data.put("memberGroupDetail", detail);
			}
		}
	}

	/** The member fields of a sent MemberShip. */
	static Map<String, Object> fields(Map<String, Object> sent) {
		Map<String, Object> member = new LinkedHashMap<String, Object>();
		for (String key : FIELDS) {
			member.put(key, sent.get(key));
		}
		return member;
	}

	/** Whether another live member of the store has the sent mobile. */
	static boolean taken(Data data, Map<String, Object> sent) {
		for (Map<String, Object> member : members(data, sent.get("storeId"))) {
			if (!member.get("id").equals(sent.get("id"))
					&& String.valueOf(member.get("memberMobile")).equals(sent.get("memberMobile"))) {
				return true;
			}
		}
		return false;
	}

	/** The store's live members, newest first. */
	static List<Map<String, Object>> members(Data data, Object storeId) {
		List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> member : data.where("memberShip", "storeId", storeId)) {
			if (!"D".equals(member.get("opType"))) {
				members.add(member);
			}
		}
		members.sort(Data.newestFirst("opTime"));
		return members;
	}

	/** The member's info row with visits, spend and points summed over its live sales. */
	static Map<String, Object> info(Data data, Object memberId) {
		Map<String, Object> info = data.first("memberShipInfo", "memberId", memberId);
		if (info == null) {
			info = new LinkedHashMap<String, Object>();
			info.put("memberId", memberId);
			info.put("opType", "A");
			info.put("opTime", System.currentTimeMillis());
		}
		int times = 0;
		double totalCost = 0;
		long integral = 0;
		Long lastTime = null;
		for (Map<String, Object> sale : data.where("inventoryOut", "memId", memberId)) {
			if (!"D".equals(sale.get("opType"))) {
				times++;
				totalCost += Data.number(sale.get("tradeAmount")).doubleValue();
				integral += (long) (Data.number(sale.get("integral")).doubleValue()
						- Data.number(sale.get("useIntegral")).doubleValue());
				lastTime = Math.max(lastTime == null ? 0 : lastTime, Data.time(sale.get("tradeTime")));
			}
		}
		info.put("times", times);
		info.put("totalCost", totalCost);
		info.put("integral", integral);
		info.put("lastTime", lastTime);
		return info;
	}

	/** A copy of the member with its points as totalIntegral (MemberShipVO). */
	static Map<String, Object> withPoints(Data data, Map<String, Object> member) {
		Map<String, Object> vo = Data.copy(member);
		vo.put("totalIntegral", info(data, member.get("id")).get("integral"));
		return vo;
	}
}

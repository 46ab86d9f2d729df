/*
 * Backend stand-in (stubs/): the supplier order endpoints. A supplier is a store it holds (table "store"), its
 * order meeting's id is that store's id (placingOrderId, what its QR code holds), and what it sells are the goods it
 * holds for that store ("commodity"); a size list is the spec sizes of the supplier's goods of one catalog. Orders
 * ("order") are kept with their totals, the sums of their lines ("orderDetail", one per item and size).
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Collator;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class OrderApi {
	private static final int PAGE_SIZE = 10;

	static void register(final BackendServer server) {
		final Data data = server.data;
		// 订单列表 (JSON OrderVO{tag, tradeTime, storeId or "all", userId, state, timeType}): newest first; "prev"
		// all newer than tradeTime, "next" a page older than it, no tag the first page
		server.route("order/listPaging", r -> {
			Map<String, Object> sent = r.json();
			boolean prev = "prev".equals(sent.get("tag"));
			Object time = sent.get("tradeTime");
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> order : orders(data, sent)) {
				long at = Data.time(order.get("tradeTime"));
				if (time == null || (prev ? at > Data.time(time) : at < Data.time(time))) {
					page.add(Data.copy(order));
				}
			}
			return BackendServer.ok(prev ? page : page.subList(0, Math.min(PAGE_SIZE, page.size())));
		});
		// 订单合计 (JSON OrderVO{storeId, userId, state, timeType})
		server.route("order/sum", r -> {
			int tradeNum = 0;
			BigDecimal tradeAmount = BigDecimal.ZERO;
			for (Map<String, Object> order : orders(data, r.json())) {
				tradeNum += ((Number) order.get("tradeNum")).intValue();
				tradeAmount = tradeAmount.add(decimal(order.get("tradeAmount")));
			}
			Map<String, Object> sum = new LinkedHashMap<String, Object>();
			sum.put("tradeNum", tradeNum);
			sum.put("tradeAmount", tradeAmount);
			return BackendServer.ok(sum);
		});
		// 删除订单 (JSON Order{id, placingOrderId}): not once audited
		server.route("order/delete", r -> {
			Map<String, Object> order = order(data, r.json().get("id"));
			if (order == null) {
				return BackendServer.fail("订单不存在");
			}
			if (((Number) order.get("state")).intValue() == 2) {
				return BackendServer.fail("该订单已审核，不能删除");
			}
			for (Map<String, Object> line : lines(data, order.get("id"), null)) {
				line.put("opType", "D");
			}
			order.put("opType", "D");
			order.put("opTime", System.currentTimeMillis());
			return BackendServer.ok(Data.copy(order), "删除成功");
		});
		// 按店名查询店铺 (JSON StoreVO{name, type})
		server.route("store/listByName", r -> {
			String name = String.valueOf(r.json().get("name")).trim();
			List<Map<String, Object>> stores = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> store : data.table("store").values()) {
				if (!"D".equals(store.get("opType")) && String.valueOf(store.get("name")).contains(name)) {
					stores.add(Data.copy(store));
				}
			}
			return BackendServer.ok(stores);
		});
		// 进入订货会 (JSON OrderVO{placingOrderId = the scanned code, storeId, userId}): the store's open order at this
		// meeting, or no data for a new one
		server.route("order/placingLogin", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> supplier = supplier(data, sent.get("placingOrderId"));
			if (supplier == null) {
				return BackendServer.fail("没有这个订货会");
			}
			Map<String, Object> open = null;
			for (Map<String, Object> order : data.where("order", "placingOrderId", sent.get("placingOrderId"))) {
				if (!"D".equals(order.get("opType")) && String.valueOf(sent.get("storeId")).equals(order.get("storeId"))
						&& ((Number) order.get("state")).intValue() == 0) {
					open = Data.copy(order);
				}
			}
			return BackendServer.ok(open, "欢迎进入" + supplier.get("name") + "订货会");
		});
		// 订货会商品 (JSON Commodity{storeId = placingOrderId, codeOrName, orderColumn dis_Price|name, ascDesc,
		// pageIndex, tag, opTime}): "prev" the goods newer than opTime, else a page of 10
		server.route("order/placingCommodityList", r -> {
			Map<String, Object> sent = r.json();
			String key = sent.get("codeOrName") == null ? "" : String.valueOf(sent.get("codeOrName"));
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : data.where("commodity", "storeId", sent.get("storeId"))) {
				if (!"D".equals(row.get("opType"))
						&& (String.valueOf(row.get("code")).contains(key) || String.valueOf(row.get("name")).contains(key))) {
					goods.add(Data.copy(row));
				}
			}
			final Collator collator = Collator.getInstance(Locale.CHINA);
			Comparator<Map<String, Object>> order = "name".equals(sent.get("orderColumn"))
					? (a, b) -> collator.compare(String.valueOf(a.get("name")), String.valueOf(b.get("name")))
					: "dis_Price".equals(sent.get("orderColumn"))
							? (a, b) -> decimal(a.get("disPrice")).compareTo(decimal(b.get("disPrice")))
							: (a, b) -> Long.compare(Data.time(b.get("opTime")), Data.time(a.get("opTime")));
			Collections.sort(goods, "desc".equals(sent.get("ascDesc")) ? order.reversed() : order);
			if ("prev".equals(sent.get("tag")) && sent.get("opTime") != null) {
				goods.removeIf(row -> Data.time(row.get("opTime")) <= Data.time(sent.get("opTime")));
				return BackendServer.ok(goods);
			}
			int from = Math.min((Math.max(1, ((Number) sent.get("pageIndex")).intValue()) - 1) * PAGE_SIZE, goods.size());
			return BackendServer.ok(goods.subList(from, Math.min(from + PAGE_SIZE, goods.size())));
		});
		// 尺码 (JSON OrderDetailVO{placingOrderId, catalogId, commodityId, storeId}): the sizes of the supplier's goods
		// of this catalog, each with what the store's order at this meeting holds of this item in it
		server.route("order/specSizeByCatalogId", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> order = null;
			for (Map<String, Object> row : data.where("order", "placingOrderId", sent.get("placingOrderId"))) {
				if (!"D".equals(row.get("opType")) && sent.get("storeId") != null
						&& sent.get("storeId").equals(row.get("storeId"))) {
					order = row;
				}
			}
			List<Map<String, Object>> sizes = new ArrayList<Map<String, Object>>();
			Set<String> seen = new HashSet<String>();
			for (Map<String, Object> goods : data.where("commodity", "storeId", sent.get("placingOrderId"))) {
				if ("D".equals(goods.get("opType")) || !(sent.get("catalogId") == null
						? goods.get("id").equals(sent.get("commodityId")) : sent.get("catalogId").equals(goods.get("catalogId")))) {
					continue;
				}
				for (String size : String.valueOf(goods.get("specSize")).split("[,，/\\s]+")) {
					if (goods.get("specSize") != null && !size.isEmpty() && seen.add(size)) {
						Map<String, Object> value = new LinkedHashMap<String, Object>();
						value.put("characterValue", size);
						value.put("tradeNum", 0);
						for (Map<String, Object> line : order == null ? new ArrayList<Map<String, Object>>()
								: lines(data, order.get("id"), sent.get("commodityId"))) {
							if (size.equals(line.get("specSize"))) {
								value.put("tradeNum", line.get("tradeNum"));
								value.put("orderDetailId", line.get("id"));
							}
						}
						sizes.add(value);
					}
				}
			}
			return BackendServer.ok(sizes);
		});
		// 新订单 (JSON OrderVO{id, storeId, userId, placingOrderId, orderDetails})
		server.route("order/add", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> supplier = supplier(data, sent.get("placingOrderId"));
			if (supplier == null) {
				return BackendServer.fail("没有这个订货会");
			}
			if (data.get("order", sent.get("id")) != null) {
				return BackendServer.fail("订单已存在");
			}
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "id", "storeId", "userId", "placingOrderId" }) {
				order.put(key, sent.get(key));
			}
			order.put("placingOrderName", supplier.get("name"));
			order.put("state", 0);
			order.put("tradeTime", System.currentTimeMillis());
			order.put("opType", "A");
			order.put("opTime", System.currentTimeMillis());
			return addLines(data, data.put("order", order), sent.get("orderDetails"));
		});
		// 加货 (JSON OrderVO{id, orderDetails}): sets the quantity of each item and size sent
		server.route("order/detailBatchAdd", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> order = order(data, sent.get("id"));
			if (order == null) {
				return BackendServer.fail("订单不存在");
			}
			if (((Number) order.get("state")).intValue() == 2) {
				return BackendServer.fail("该订单已审核");
			}
			return addLines(data, order, sent.get("orderDetails"));
		});
		// 删除订单中的商品 (JSON OrderDetailVO{orderId, commodityId})
		server.route("order/delDetailByCommodityId", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> order = order(data, sent.get("orderId"));
			if (order == null) {
				return BackendServer.fail("订单不存在");
			}
			if (((Number) order.get("state")).intValue() == 2) {
				return BackendServer.fail("该订单已审核");
			}
			List<Map<String, Object>> lines = lines(data, order.get("id"), sent.get("commodityId"));
			if (lines.isEmpty()) {
				return BackendServer.fail("订单中没有这个商品");
			}
			for (Map<String, Object> line : lines) {
				line.put("opType", "D");
			}
			return BackendServer.ok(total(data, order), "删除成功");
		});
		// 订单的商品 (JSON OrderDetailVO{orderId}): each line with its item's code, name, image and colour
		server.route("order/detailListPaging", r -> {
			List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> line : lines(data, r.json().get("orderId"), null)) {
				Map<String, Object> detail = Data.copy(line);
				Map<String, Object> goods = data.get("commodity", line.get("commodityId"));
				if (goods != null) {
					detail.put("commodityCode", goods.get("code"));
					detail.put("commodityName", goods.get("name"));
					detail.put("commodityImg", goods.get("img"));
					detail.put("color", goods.get("color"));
				}
				details.add(detail);
			}
			return BackendServer.ok(details);
		});
		// 订单 (JSON Order{id})
		server.route("order/getById", r -> {
			Map<String, Object> order = order(data, r.json().get("id"));
			return order == null ? BackendServer.fail("订单不存在") : BackendServer.ok(Data.copy(order));
		});
		// 提交订单 (JSON Order{id})
		server.route("order/submit", r -> {
			Map<String, Object> order = order(data, r.json().get("id"));
			if (order == null) {
				return BackendServer.fail("订单不存在");
			}
			if (((Number) order.get("state")).intValue() != 0) {
				return BackendServer.fail("该订单已提交");
			}
			if (((Number) order.get("tradeNum")).intValue() == 0) {
				return BackendServer.fail("订单中还没有商品");
			}
			order.put("state", 1);
			order.put("opTime", System.currentTimeMillis());
			return BackendServer.ok(Data.copy(order), "提交成功");
		});
	}

	/** The orders of a store (or of all the user's stores for "all") that pass the state and time filters, newest first. */
	static List<Map<String, Object>> orders(Data data, Map<String, Object> sent) {
		Set<Object> stores = new HashSet<Object>();
		if ("all".equals(sent.get("storeId"))) {
			for (Map<String, Object> userStore : Data.live(data.where("userStore", "userId", sent.get("userId")))) {
				stores.add(userStore.get("storeId"));
			}
		} else {
			stores.add(sent.get("storeId"));
		}
		LocalDate today = LocalDate.now();
		Object timeType = sent.get("timeType");
		LocalDate from = "WEEK".equals(timeType) ? today.with(DayOfWeek.MONDAY) : "MONTH".equals(timeType)
				? today.withDayOfMonth(1) : "YEAR".equals(timeType) ? today.withDayOfYear(1) : null;
		long since = from == null ? Long.MIN_VALUE : from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : data.table("order").values()) {
			if (!"D".equals(order.get("opType")) && stores.contains(order.get("storeId"))
					&& (sent.get("state") == null || sent.get("state").equals(order.get("state")))
					&& Data.time(order.get("tradeTime")) >= since) {
				orders.add(order);
			}
		}
		Collections.sort(orders, Data.newestFirst("tradeTime"));
		return orders;
	}

	static Map<String, Object> order(Data data, Object id) {
		Map<String, Object> order = data.get("order", id);
		return order == null || "D".equals(order.get("opType")) ? null : order;
	}

	static Map<String, Object> supplier(Data data, Object id) {
		Map<String, Object> store = data.get("store", id);
		return store == null || "D".equals(store.get("opType")) ? null : store;
	}

	/** The order's lines (of one item when commodityId is given). */
	static List<Map<String, Object>> lines(Data data, Object orderId, Object commodityId) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : data.where("orderDetail", "orderId", orderId)) {
			if (!"D".equals(line.get("opType")) && (commodityId == null || commodityId.equals(line.get("commodityId")))) {
				lines.add(line);
			}
		}
		return lines;
	}

	/** Sets the quantity of each item and size sent (a new line where the order has none), then the totals. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> addLines(Data data, Map<String, Object> order, Object details) {
		if (details == null || ((List<?>) details).isEmpty()) {
			return BackendServer.fail("请选择订购数量");
		}
		for (Map<String, Object> detail : (List<Map<String, Object>>) details) {
			Map<String, Object> line = detail;
			for (Map<String, Object> held : lines(data, order.get("id"), detail.get("commodityId"))) {
				if (String.valueOf(held.get("specSize")).equals(String.valueOf(detail.get("specSize")))) {
					line = held;
				}
			}
			line.put("tradePrice", detail.get("tradePrice"));
			line.put("tradeNum", detail.get("tradeNum"));
			line.put("tradeAmount", decimal(detail.get("tradePrice")).multiply(decimal(detail.get("tradeNum"))));
			line.remove("token");
			line.put("orderId", order.get("id"));
			line.put("placingOrderId", order.get("placingOrderId"));
			line.put("storeId", order.get("storeId"));
			line.put("opType", ((Number) detail.get("tradeNum")).intValue() > 0 ? "A" : "D");
			data.put("orderDetail", line);
		}
		return BackendServer.ok(total(data, order), "加入订单成功");
	}

	/** Keeps the order's totals, the sums of its lines; returns a copy of it. */
	static Map<String, Object> total(Data data, Map<String, Object> order) {
		int tradeNum = 0;
		BigDecimal tradeAmount = BigDecimal.ZERO;
		for (Map<String, Object> line : lines(data, order.get("id"), null)) {
			tradeNum += ((Number) line.get("tradeNum")).intValue();
			tradeAmount = tradeAmount.add(decimal(line.get("tradeAmount")));
		}
		order.put("tradeNum", tradeNum);
		order.put("tradeAmount", tradeAmount.setScale(2, RoundingMode.HALF_UP));
		return Data.copy(order);
	}

	static BigDecimal decimal(Object number) {
		return number == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(number));
	}
}

/*
 * Backend stand-in (stubs/): the goods, categories and the stock list endpoints. Goods are the rows of "commodity",
 * categories those of "catalogM". Stock is computed from the trade tables: stock-in lines (inventoryInDetail, their
 * headers inventoryIn) less sales lines (inventoryOutDetail, their headers inventoryOut).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsApi {
	private static final int PAGE_SIZE = 10;

	static void register(final BackendServer server) {
		final Data data = server.data;
		// 添加商品 (JSON CommodityVO): kept as sent, returned as data
		server.route("commodity/add", r -> {
			Map<String, Object> goods = r.json();
			if (goods.get("storeId") == null || goods.get("name") == null || goods.get("disPrice") == null) {
				return BackendServer.fail("商品资料不完整");
			}
			if (data.get("commodity", goods.get("id")) != null) {
				return BackendServer.fail("该商品已存在！");
			}
			goods.remove("token");
			goods.remove("pageIndex");
			return BackendServer.ok(Data.copy(data.put("commodity", goods)));
		});
		// 修改、上下架、删除商品 (JSON CommodityVO, opType U or D)
		server.route("commodity/update", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> goods = data.get("commodity", sent.get("id"));
			if (goods == null || "D".equals(goods.get("opType"))) {
				return BackendServer.fail("商品不存在");
			}
			if ("D".equals(sent.get("opType"))) {
				goods.put("opType", "D");
				goods.put("opTime", System.currentTimeMillis());
				return BackendServer.ok(Data.copy(goods));
			}
			// The edit screen sends a record without its store, whose isUse is only the int default: the on-sale
			// state is taken from whole records (the list's switch), which carry the store.
			if (sent.get("storeId") == null) {
				sent.remove("isUse");
			}
			sent.remove("token");
			sent.remove("pageIndex");
			for (Map.Entry<String, Object> field : sent.entrySet()) {
				if (field.getValue() != null) {
					goods.put(field.getKey(), field.getValue());
				}
			}
			return BackendServer.ok(Data.copy(goods));
		});
		// 商品详情的出入库汇总与最近的交易 (form id, token)
		server.route("commodity/tradeList", r -> {
			String id = r.param("id");
			Map<String, Object> vo = stock(data, id);
			List<Map<String, Object>> trades = trades(data, id);
			vo.put("tradeList", new ArrayList<Map<String, Object>>(trades.subList(0, Math.min(PAGE_SIZE,
					trades.size()))));
			return BackendServer.ok(vo);
		});
		// 交易记录翻页 (JSON TradeListVO{tag prev/next, time, commodityId}): newer (prev) or older (next) than time
		server.route("commodity/tradeListPaging", r -> {
			Map<String, Object> sent = r.json();
			long time = Data.number(sent.get("time")).longValue();
			boolean next = "next".equals(sent.get("tag"));
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> trades = trades(data, String.valueOf(sent.get("commodityId")));
			if (!next) {
				Collections.reverse(trades);
			}
			for (Map<String, Object> trade : trades) {
				long at = Data.number(trade.get("time")).longValue();
				if (page.size() < PAGE_SIZE && (next ? at < time : at > time)) {
					page.add(trade);
				}
			}
			if (!next) {
				Collections.reverse(page);
			}
			return BackendServer.ok(page);
		});
		// 库存列表 (JSON Commodity{storeId, catalogId?, name?, pageIndex; -1 = all}): goods with balanceNum
		server.route("commodity/list", r -> {
			Map<String, Object> sent = r.json();
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : data.where("commodity", "storeId", sent.get("storeId"))) {
				if (!"D".equals(row.get("opType"))
						&& (sent.get("catalogId") == null || sent.get("catalogId").equals(row.get("catalogId")))
						&& (sent.get("name") == null || String.valueOf(row.get("name")).contains(
								String.valueOf(sent.get("name"))))) {
					Map<String, Object> vo = Data.copy(row);
					vo.putAll(stock(data, String.valueOf(row.get("id"))));
					goods.add(vo);
				}
			}
			Collections.sort(goods, Data.newestFirst("opTime"));
			int pageIndex = Data.number(sent.get("pageIndex")).intValue();
			if (pageIndex < 1) {
				return BackendServer.ok(goods);
			}
			int from = Math.min((pageIndex - 1) * PAGE_SIZE, goods.size());
			return BackendServer.ok(new ArrayList<Map<String, Object>>(goods.subList(from,
					Math.min(from + PAGE_SIZE, goods.size()))));
		});
		// 添加类别 (JSON CatalogM)
		server.route("catalog/add", r -> {
			Map<String, Object> catalog = r.json();
			if (catalog.get("name") == null || catalog.get("storeId") == null) {
				return BackendServer.fail("类别名称不能为空！");
			}
			catalog.remove("token");
			return BackendServer.ok(Data.copy(data.put("catalogM", catalog)));
		});
		// 删除类别 (JSON CatalogM{id, opType D}): data.id is the deleted one
		server.route("catalog/delete", r -> {
			Map<String, Object> catalog = data.get("catalogM", r.json().get("id"));
			if (catalog == null || "D".equals(catalog.get("opType"))) {
				return BackendServer.fail("类别不存在");
			}
			catalog.put("opType", "D");
			catalog.put("opTime", System.currentTimeMillis());
			Map<String, Object> vo = new LinkedHashMap<String, Object>();
			vo.put("id", catalog.get("id"));
			return BackendServer.ok(vo);
		});
		// 商品库存页 (?userId&storeId&commodityId)
		server.route("page/checkCommodity", r -> {
			Map<String, Object> goods = data.get("commodity", r.param("commodityId"));
			if (goods == null || !String.valueOf(goods.get("storeId")).equals(r.param("storeId"))) {
				return new BackendServer.Page("商品库存", "<p>没有这个商品</p>");
			}
			Map<String, Object> stock = stock(data, String.valueOf(goods.get("id")));
			StringBuilder body = new StringBuilder("<p>" + goods.get("name") + "</p><p>编码: " + goods.get("code")
					+ "</p><p>入库: " + format(stock.get("inventoryInNum")) + "件</p><p>销售: "
					+ format(stock.get("inventoryOutNum")) + "件</p><p>库存: " + format(stock.get("balanceNum"))
					+ "件</p><table><tr><th>类型</th><th>时间</th><th>数量</th><th>金额</th></tr>");
			for (Map<String, Object> trade : trades(data, String.valueOf(goods.get("id")))) {
				body.append("<tr><td>").append(trade.get("type")).append("</td><td>")
						.append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(Data.number(trade.get("time"))))
						.append("</td><td>").append(format(trade.get("num"))).append("</td><td>")
						.append(trade.get("amount")).append("</td></tr>");
			}
			return new BackendServer.Page("商品库存", body.append("</table>").toString());
		});
	}

	/** The goods' stock-in and sales sums, its balance (stock-in less sales) and the balance's value. */
	static Map<String, Object> stock(Data data, String commodityId) {
		double inNum = 0, inAmount = 0, outNum = 0, outAmount = 0;
		for (Map<String, Object> line : lines(data, "inventoryInDetail", "inventoryIn", "inventoryInId", commodityId)) {
			inNum += Data.number(line.get("num")).doubleValue();
			inAmount += Data.number(line.get("amount")).doubleValue();
		}
		for (Map<String, Object> line : lines(data, "inventoryOutDetail", "inventoryOut", "inventoryOutId",
				commodityId)) {
			outNum += Data.number(line.get("tradeNum")).doubleValue();
			outAmount += Data.number(line.get("tradeAmount")).doubleValue();
		}
		Map<String, Object> vo = new LinkedHashMap<String, Object>();
		vo.put("inventoryInNum", inNum);
		vo.put("inventoryOutNum", (int) outNum);
		vo.put("inventoryOutAmount", outAmount);
		vo.put("balanceNum", inNum - outNum);
		vo.put("balance", inNum > 0 ? Math.round((inNum - outNum) * inAmount / inNum * 100) / 100.0 : 0.0);
		return vo;
	}

	/** The goods' stock-in (进货) and sales (销售) lines as TradeListVO rows, newest first. */
	static List<Map<String, Object>> trades(Data data, String commodityId) {
		List<Map<String, Object>> trades = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : lines(data, "inventoryInDetail", "inventoryIn", "inventoryInId", commodityId)) {
			trades.add(trade(line, "进货", line.get("num"), line.get("amount"),
					time(data, "inventoryIn", line.get("inventoryInId"), "time", line)));
		}
		for (Map<String, Object> line : lines(data, "inventoryOutDetail", "inventoryOut", "inventoryOutId",
				commodityId)) {
			trades.add(trade(line, "销售", line.get("tradeNum"), line.get("tradeAmount"),
					time(data, "inventoryOut", line.get("inventoryOutId"), "tradeTime", line)));
		}
		Collections.sort(trades, Data.newestFirst("time"));
		return trades;
	}

	/** The lines of the goods that are not deleted, nor is their header. */
	private static List<Map<String, Object>> lines(Data data, String table, String headerTable, String headerKey,
			String commodityId) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : data.where(table, "commodityId", commodityId)) {
			Map<String, Object> header = data.get(headerTable, line.get(headerKey));
			if (!"D".equals(line.get("opType")) && (header == null || !"D".equals(header.get("opType")))) {
				lines.add(line);
			}
		}
		return lines;
	}

	private static Map<String, Object> trade(Map<String, Object> line, String type, Object num, Object amount,
			long time) {
		Map<String, Object> trade = new LinkedHashMap<String, Object>();
		trade.put("id", line.get("id"));
		trade.put("commodityId", line.get("commodityId"));
		trade.put("type", type);
		trade.put("time", time);
		trade.put("num", Data.number(num).doubleValue());
		trade.put("amount", Data.number(amount).doubleValue());
		return trade;
	}

	/** The time of the line's header (stock-in time, sale time), else the line's own opTime. */
	private static long time(Data data, String headerTable, Object headerId, String key, Map<String, Object> line) {
		Map<String, Object> header = data.get(headerTable, headerId);
		Object time = header == null || header.get(key) == null ? line.get("opTime") : header.get(key);
		return Data.number(time).longValue();
	}

	private static String format(Object value) {
		double number = Data.number(value).doubleValue();
		return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
	}
}

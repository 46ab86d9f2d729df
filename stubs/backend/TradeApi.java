/*
 * Backend stand-in (stubs/): the sales, payment, stock-in and their statistics endpoints and pages, answered from the
 * sales (inventoryOut, lines inventoryOutDetail) and stock-in (inventoryIn, lines inventoryInDetail) it holds. A row is
 * the JSON map the app sends; a deletion keeps the row with opType "D". The WeChat/Alipay payment of a sale is a
 * billing service that can't be had here: the stand-in gives a payment URL and reports the trade unpaid (tradeState 1,
 * TradeType CREATE); nothing here marks a trade paid.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TradeApi {
	private static final int PAGE_SIZE = 10;

	static void register(final BackendServer server) {
		final Data data = server.data;
		// 上传一笔销售 (JSON InventoryOutVO{.., list, storeName, token}): 支付宝(2)/微信(3) 的 data 为付款地址, 交易未支付
		server.route("inventoryOut/add", r -> {
			Map<String, Object> sale = save(data, r.json(), "inventoryOut", "inventoryOutId");
			if ("2".equals(String.valueOf(sale.get("paymentType"))) || "3".equals(String.valueOf(sale.get("paymentType")))) {
				sale.put("tradeState", 1);
				return BackendServer.ok(server.baseUrl() + "pay/trade?id=" + sale.get("id"));
			}
			return BackendServer.ok(sale.get("id"));
		});
		// 付款页 (付款地址): 金额和支付状态
		server.route("pay/trade", r -> {
			Map<String, Object> sale = data.get("inventoryOut", r.param("id"));
			return new BackendServer.Page("付款", sale == null ? "<p>交易不存在</p>"
					: "<p>金额: " + money(sale.get("tradeAmount")) + "元</p><p>"
							+ ("2".equals(String.valueOf(sale.get("tradeState"))) ? "支付成功" : "未支付") + "</p>");
		});
		// 查询一笔销售 (form id, token): data 为 InventoryOut, tradeState 表示是否已付款
		server.route("inventoryOut/getById", r -> {
			Map<String, Object> sale = data.get("inventoryOut", r.param("id"));
			return sale == null ? BackendServer.fail("交易不存在") : BackendServer.ok(Data.copy(sale));
		});
		// 销售记录 (JSON InventoryOutPagingVO{userId, storeId, memId, tradeTime, tag}): 10 笔, 各带明细
		server.route("inventoryOut/pagingResult", r -> {
			Map<String, Object> sent = r.json();
			List<Map<String, Object>> sales = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sale : page(sent, "tradeTime", sales(data, sent))) {
				Map<String, Object> vo = Data.copy(sale);
				vo.put("list", lines(data, "inventoryOutDetail", "inventoryOutId", sale.get("id")));
				sales.add(vo);
			}
			return BackendServer.ok(sales);
		});
		// 销售明细 (form inventoryOutId)
		server.route("inventoryOut/details",
				r -> BackendServer.ok(lines(data, "inventoryOutDetail", "inventoryOutId", r.param("inventoryOutId"))));
		// 删除销售 (JSON {id, opType D, token})
		server.route("inventoryOut/update", r -> update(data, r.json(), "inventoryOut", "inventoryOutDetail",
				"inventoryOutId"));
		// 日/周/月销售额与件数 (JSON InventoryOut{userId, storeId}): SalesVO
		server.route("inventoryOut/sales", r -> BackendServer.ok(totals(sales(data, r.json()), "tradeAmount",
				"tradeNum")));
		// 上传未同步的销售 (JSON List<InventoryOutVO>): data 为笔数
		server.route("inventoryOut/batchAdd", r -> batch(data, r, "inventoryOut", "inventoryOutId"));
		// 入库 (JSON InventoryInPagingResultVO{.., list, token})
		server.route("inventoryIn/add", r -> BackendServer.ok(save(data, r.json(), "inventoryIn", "inventoryInId")
				.get("id")));
		// 入库记录 (JSON InventoryInPagingVO{userId, storeId, time, tag}): 10 笔, 各带明细
		server.route("inventoryIn/paging", r -> {
			Map<String, Object> sent = r.json();
			List<Map<String, Object>> stockIns = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> in : page(sent, "time", stockIns(data, sent))) {
				Map<String, Object> vo = Data.copy(in);
				vo.put("list", lines(data, "inventoryInDetail", "inventoryInId", in.get("id")));
				stockIns.add(vo);
			}
			return BackendServer.ok(stockIns);
		});
		// 入库明细 (form inventoryInId)
		server.route("inventoryIn/details",
				r -> BackendServer.ok(lines(data, "inventoryInDetail", "inventoryInId", r.param("inventoryInId"))));
		// 删除入库 (JSON {id, opType D, token})
		server.route("inventoryIn/update", r -> update(data, r.json(), "inventoryIn", "inventoryInDetail",
				"inventoryInId"));
		// 日/周/月入库额与件数 (JSON InventoryIn{userId, storeId}): SalesVO
		server.route("inventoryIn/statistics", r -> BackendServer.ok(totals(stockIns(data, r.json()), "amount",
				"num")));
		// 上传未同步的入库 (JSON List<Storage>)
		server.route("inventoryIn/batchAdd", r -> batch(data, r, "inventoryIn", "inventoryInId"));
		// 销售明细页 (storeId, userId, role, dateStr, longDate)
		server.route("page/salesDetailed", r -> {
			StringBuilder body = new StringBuilder("<table><tr><th>时间</th><th>件数</th><th>金额</th></tr>");
			double amount = 0;
			for (Map<String, Object> sale : inPeriod(pageRows(data, r, "inventoryOut"), r)) {
				body.append("<tr><td>").append(time(sale.get("tradeTime"))).append("</td><td>")
						.append(Data.number(sale.get("tradeNum")).intValue()).append("</td><td>")
						.append(money(sale.get("tradeAmount"))).append("</td></tr>");
				amount += Data.number(sale.get("tradeAmount")).doubleValue();
			}
			return new BackendServer.Page("销售明细", body.append("</table><p>合计: ").append(money(amount))
					.append("元</p>").toString());
		});
		// 销售类别统计页 (storeId, dateStr, longDate)
		server.route("page/catalogM", r -> new BackendServer.Page("类别销售统计", byCatalog(data, inPeriod(
				pageRows(data, r, "inventoryOut"), r), "inventoryOutDetail", "inventoryOutId", "tradeNum",
				"tradeAmount")));
		// 入库明细页 (storeId, userId, role, dateStr, longDate)
		server.route("page/details", r -> {
			StringBuilder body = new StringBuilder("<table><tr><th>时间</th><th>件数</th><th>金额</th></tr>");
			double amount = 0;
			for (Map<String, Object> in : inPeriod(pageRows(data, r, "inventoryIn"), r)) {
				body.append("<tr><td>").append(time(in.get("time"))).append("</td><td>")
						.append(Data.number(in.get("num")).intValue()).append("</td><td>").append(money(in.get("amount")))
						.append("</td></tr>");
				amount += Data.number(in.get("amount")).doubleValue();
			}
			return new BackendServer.Page("入库明细", body.append("</table><p>合计: ").append(money(amount))
					.append("元</p>").toString());
		});
		// 入库类别统计页 (storeId, dateStr)
		server.route("page/statistics", r -> new BackendServer.Page("类别入库统计", byCatalog(data, inPeriod(
				pageRows(data, r, "inventoryIn"), r), "inventoryInDetail", "inventoryInId", "num", "amount")));
	}

	/** Keeps a sale or stock-in (without its token) and its lines, each line pointing at it; returns the row. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> save(Data data, Map<String, Object> sent, String table, String headerKey) {
		sent.remove("token");
		List<Map<String, Object>> list = (List<Map<String, Object>>) sent.remove("list");
		Map<String, Object> row = data.put(table, sent);
		for (Map<String, Object> line : list == null ? new ArrayList<Map<String, Object>>() : list) {
			line.remove("token");
			line.put(headerKey, row.get("id"));
			data.put(table + "Detail", line);
		}
		return row;
	}

	@SuppressWarnings("unchecked")
	private static Object batch(Data data, BackendServer.Request r, String table, String headerKey) throws Exception {
		if (r.body.trim().isEmpty()) {
			return BackendServer.ok(0);
		}
		List<Map<String, Object>> rows = r.jsonList();
		for (Map<String, Object> row : rows) {
			save(data, row, table, headerKey);
		}
		return BackendServer.ok(rows.size());
	}

	private static Object update(Data data, Map<String, Object> sent, String table, String lineTable,
			String headerKey) {
		Map<String, Object> row = data.get(table, sent.get("id"));
		if (row == null || "D".equals(row.get("opType"))) {
			return BackendServer.fail("记录不存在");
		}
		List<Map<String, Object>> rows = data.where(lineTable, headerKey, row.get("id"));
		rows.add(row);
		for (Map<String, Object> each : rows) {
			each.put("opType", sent.get("opType"));
			each.put("opTime", System.currentTimeMillis());
		}
		return BackendServer.ok(row.get("id"));
	}

	/** The store's live sales the user sees: an owner (role 1) all of them, others their own; by member if sent. */
	private static List<Map<String, Object>> sales(Data data, Map<String, Object> sent) {
		List<Map<String, Object>> sales = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sale : Data.live(data.where("inventoryOut", "storeId", sent.get("storeId")))) {
			if ((data.owner(sent.get("storeId"), sent.get("userId")) || same(sale.get("userId"), sent.get("userId")))
					&& (sent.get("memId") == null || same(sale.get("memId"), sent.get("memId")))) {
				sales.add(sale);
			}
		}
		return sales;
	}

	/** The user's live stock-in of the store. */
	private static List<Map<String, Object>> stockIns(Data data, Map<String, Object> sent) {
		List<Map<String, Object>> stockIns = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> in : Data.live(data.where("inventoryIn", "storeId", sent.get("storeId")))) {
			if (same(in.get("userId"), sent.get("userId"))) {
				stockIns.add(in);
			}
		}
		return stockIns;
	}

	/** The rows of a page's store, those of the user unless the page says role 1. */
	private static List<Map<String, Object>> pageRows(Data data, BackendServer.Request r, String table) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : Data.live(data.where(table, "storeId", r.param("storeId")))) {
			if (r.param("userId") == null || "1".equals(r.param("role")) || same(row.get("userId"), r.param("userId"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Newest first, 10 of them: "prev" the first ones after the time sent, "next" those before it, else the newest. */
	private static List<Map<String, Object>> page(Map<String, Object> sent, String timeKey,
			List<Map<String, Object>> rows) {
		long cursor = sent.get(timeKey) == null ? System.currentTimeMillis() : Data.number(sent.get(timeKey)).longValue();
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			long time = Data.number(row.get(timeKey)).longValue();
			if ("prev".equals(sent.get("tag")) ? time > cursor : !"next".equals(sent.get("tag")) || time < cursor) {
				page.add(row);
			}
		}
		Collections.sort(page, Data.newestFirst(timeKey));
		int from = "prev".equals(sent.get("tag")) ? Math.max(0, page.size() - PAGE_SIZE) : 0;
		return page.subList(from, Math.min(from + PAGE_SIZE, page.size()));
	}

	/** The live lines of a sale or stock-in, each with its goods' name, colour and size. */
	private static List<Map<String, Object>> lines(Data data, String table, String headerKey, Object headerId) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : Data.live(data.where(table, headerKey, headerId))) {
			Map<String, Object> vo = Data.copy(line);
			Map<String, Object> goods = data.get("commodity", line.get("commodityId"));
			for (String key : new String[] { "name", "color", "specSize" }) {
				if (vo.get(key) == null && goods != null) {
					vo.put(key, goods.get(key));
				}
			}
			lines.add(vo);
		}
		return lines;
	}

	/** SalesVO: the sums of amount and number over today's, this week's and this month's rows. */
	private static Map<String, Object> totals(List<Map<String, Object>> rows, String amountKey, String numKey) {
		Calendar now = Calendar.getInstance();
		Map<String, Object> vo = new LinkedHashMap<String, Object>();
		for (String period : new String[] { "day", "week", "month" }) {
			double amount = 0;
			int num = 0;
			for (Map<String, Object> row : rows) {
				if (in(row, period, now)) {
					amount += Data.number(row.get(amountKey)).doubleValue();
					num += Data.number(row.get(numKey)).intValue();
				}
			}
			vo.put(period + "Amount", amount);
			vo.put(period + "Num", num);
		}
		return vo;
	}

	/** The rows of the page's period (dateStr day, week or month) around its longDate, else now. */
	private static List<Map<String, Object>> inPeriod(List<Map<String, Object>> rows, BackendServer.Request r) {
		Calendar date = Calendar.getInstance();
		if (r.param("longDate") != null) {
			date.setTimeInMillis(Long.parseLong(r.param("longDate")));
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (in(row, r.param("dateStr"), date)) {
				found.add(row);
			}
		}
		return found;
	}

	/** Whether the row's day, week, month and year (as the app writes them) fall in the date's day/week/month. */
	private static boolean in(Map<String, Object> row, String period, Calendar date) {
		boolean year = Data.number(row.get("year")).intValue() == date.get(Calendar.YEAR);
		boolean month = Data.number(row.get("month")).intValue() == date.get(Calendar.MONTH) + 1;
		if ("day".equals(period)) {
			return year && month && Data.number(row.get("day")).intValue() == date.get(Calendar.DAY_OF_MONTH);
		}
		if ("week".equals(period)) {
			return year && Data.number(row.get("week")).intValue() == date.get(Calendar.WEEK_OF_YEAR);
		}
		return year && month;
	}

	/** A table of the lines of the given sales or stock-in, summed by their goods' category. */
	private static String byCatalog(Data data, List<Map<String, Object>> headers, String lineTable, String headerKey,
			String numKey, String amountKey) {
		Map<String, double[]> sums = new LinkedHashMap<String, double[]>();
		for (Map<String, Object> header : headers) {
			for (Map<String, Object> line : Data.live(data.where(lineTable, headerKey, header.get("id")))) {
				Map<String, Object> catalog = data.get("catalogM", line.get("catalogId"));
				String name = catalog == null ? "未分类" : String.valueOf(catalog.get("name"));
				double[] sum = sums.containsKey(name) ? sums.get(name) : new double[2];
				sum[0] += Data.number(line.get(numKey)).doubleValue();
				sum[1] += Data.number(line.get(amountKey)).doubleValue();
				sums.put(name, sum);
			}
		}
		StringBuilder body = new StringBuilder("<table><tr><th>类别</th><th>件数</th><th>金额</th></tr>");
		for (Map.Entry<String, double[]> sum : sums.entrySet()) {
			body.append("<tr><td>").append(BackendServer.html(sum.getKey()))
					.append("</td><td>").append((int) sum.getValue()[0]).append("</td><td>")
					.append(money(sum.getValue()[1])).append("</td></tr>");
		}
		return body.append("</table>").toString();
	}

	private static boolean same(Object a, Object b) {
		return a != null && String.valueOf(a).equals(String.valueOf(b));
	}

	private static String money(Object value) {
		return String.format("%.2f", Data.number(value).doubleValue());
	}

	private static String time(Object millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Data.number(millis).longValue()));
	}
}

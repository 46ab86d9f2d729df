/*
 * Backend stand-in (stubs/): the tables the stand-in keeps in memory, one map of rows by id per table. A row is a
 * map with the app's JSON keys (camelCase, dates as epoch milliseconds).
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Data {
	private final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<String, Map<String, Map<String, Object>>>();

	public Map<String, Map<String, Object>> table(String name) {
		Map<String, Map<String, Object>> table = tables.get(name);
		if (table == null) {
			table = new LinkedHashMap<String, Map<String, Object>>();
			tables.put(name, table);
		}
		return table;
	}

	public Map<String, Object> get(String table, Object id) {
		return id == null ? null : table(table).get(String.valueOf(id));
	}

	/** Keeps the row under its "id" (a new one when it has none) and returns it. */
	public Map<String, Object> put(String table, Map<String, Object> row) {
		if (row.get("id") == null || "".equals(row.get("id"))) {
			row.put("id", newId());
		}
		table(table).put(String.valueOf(row.get("id")), row);
		return row;
	}

	/** The rows whose value under key equals value (compared as text). */
	public List<Map<String, Object>> where(String table, String key, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table).values()) {
			if (value != null && String.valueOf(value).equals(String.valueOf(row.get(key)))) {
				rows.add(row);
			}
		}
		return rows;
	}

	public Map<String, Object> first(String table, String key, Object value) {
		List<Map<String, Object>> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Whether the user holds a live owner role (1) in the store. */
	public boolean owner(Object storeId, Object userId) {
		for (Map<String, Object> userStore : where("userStore", "storeId", storeId)) {
			if (String.valueOf(userId).equals(String.valueOf(userStore.get("userId")))
					&& !"D".equals(userStore.get("opType")) && "1".equals(String.valueOf(userStore.get("role")))) {
				return true;
			}
		}
		return false;
	}

	/** The rows not deleted (opType other than D). */
	public static List<Map<String, Object>> live(List<Map<String, Object>> rows) {
		rows.removeIf(row -> "D".equals(row.get("opType")));
		return rows;
	}

	public static boolean isEmpty(Object value) {
		return value == null || String.valueOf(value).trim().isEmpty();
	}

	/** A value sent as a number or as text (0 when there is none). */
	public static Number number(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		try {
			return Double.valueOf(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A time in epoch milliseconds (0 when there is none). */
	public static long time(Object value) {
		return value instanceof Number ? ((Number) value).longValue() : 0L;
	}

	/** Newest first by the time under key. */
	public static Comparator<Map<String, Object>> newestFirst(final String key) {
		return (a, b) -> Long.compare(number(b.get(key)).longValue(), number(a.get(key)).longValue());
	}

	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static Map<String, Object> copy(Map<String, Object> row) {
		return new LinkedHashMap<String, Object>(row);
	}
}

/*
 * Backend stand-in (stubs/): the tables the stand-in keeps in memory, one map of rows by id per table. A row is a
 * map with the app's JSON keys (camelCase, dates as epoch milliseconds).
 */
package backend;

import java.util.ArrayList;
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

	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static Map<String, Object> copy(Map<String, Object> row) {
		return new LinkedHashMap<String, Object>(row);
	}
}

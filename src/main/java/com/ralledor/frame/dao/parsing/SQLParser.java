/*
 * Loads named SQL statements once, when the class initializes, from the files FileUtils.listFile
 * finds for "sql.xml", into a static map keyed "group.id"; callers then read statements through
 * sql().
 */
package com.ralledor.frame.dao.parsing;

import com.ralledor.frame.base.Validate;
import com.ralledor.frame.collect.Maps;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.utils.FileUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class SQLParser {
	private static final Log logger = Logs.get();
	private static Map<String, String> sqlMap = Maps.newHashMap();

	static {
		Set<File> files = FileUtils.listFile("sql.xml");
		for (File file : files) {
			logger.debug("parsing file:{}", file.getName());
			SqlGroup group = JaxbKit.unmarshal(file, SqlGroup.class);
			try {
				String name = group.name;
				// A blank or missing group name falls back to the file name, giving keys like
				// "orders.xml.list".
				if (name == null || name.trim().equals("")) {
					name = file.getName();
				}
				for (SqlItem sqlItem : group.sqlItems) {
					// Duplicate keys overwrite, so the last file or item read wins.
					sqlMap.put(name + "." + sqlItem.id, sqlItem.value);
				}
			} catch (Exception e) {
				logger.error("parsing file error ! path: {}", file, e);
			}
		}
		logger.debug("sqlMap:{}", sqlMap);
	}

	public static String sql(String groupNameAndsqlId) {
		String sql = sqlMap.get(groupNameAndsqlId);
		// Unknown keys fail here instead of returning null.
		Validate.checkNotNull(sql, "找不到对应的sql:" + groupNameAndsqlId);
		return sql.trim();
	}

}

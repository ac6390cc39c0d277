/*
 * Statement kinds with their leading SQL keywords. toSql puts one space between a mode's keyword
 * and a table name, so toSql(DELETE, "user") gives "delete from user". Query uses the mode to pick
 * which builder it creates and renders.
 */
package com.ralledor.frame.dao.buzz.query;

import com.ralledor.frame.base.Validate;

public enum QueryMode {

	SELECT {
		@Override
		public String toMatchString() {
			return "select";
		}
	},
	COUNT {
		@Override
		public String toMatchString() {
			return "select count(1) from";
		}
	},
	INSERT {
		@Override
		public String toMatchString() {
			return "insert into";
		}
	},
	UPDATE {
		@Override
		public String toMatchString() {
			return "update";
		}
	},
	DELETE {
		@Override
		public String toMatchString() {
			return "delete from";
		}
	};

	public abstract String toMatchString();

	public static String toSql(QueryMode mode, String tableName) {
		Validate.checkNotNull(mode);
		Validate.checkNotNull(tableName);
		return mode.toMatchString() + " " + tableName;
	}

}

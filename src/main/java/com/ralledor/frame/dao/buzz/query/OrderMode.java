/*
 * Sort direction used to render order text. ASC and DESC return fixed keywords and ignore their
 * argument, while EXACT returns the given string unchanged.
 */
package com.ralledor.frame.dao.buzz.query;

import com.ralledor.frame.base.Validate;

/**
 * 排序
 */
public enum OrderMode {

	/**
	 * 精确
	 */
	EXACT {
		@Override
		public String toMatchString(String order) {
			return order;
		}
	},
	/**
	 * 正序（从小到大）
	 */
	ASC {
		@Override
		public String toMatchString(String order) {
			return "asc";
		}
	},
	/**
	 * 逆序（从大到小）
	 */
	DESC {
		@Override
		public String toMatchString(String order) {
			return "desc";
		}
	};

	/**
	 * 返回排序类型字符串形式
	 * 
	 * @param order
	 * @return
	 */
	public abstract String toMatchString(String order);


	public static OrderMode custom(String mode){
		Validate.checkNotNull(mode);
		// Trims and lowercases first, so " Desc " gives DESC. Any other text, even "", gives ASC,
		// and EXACT is never returned.
		if ("desc".equals(mode.trim().toLowerCase()))
			return DESC;
		else 
			return ASC;
	}

}

package com.ralledor.frame.constants;

/**
 * 转换后map的key类型 <br>
 * <b>例子：</b><br>
 * 
 * <br>
 * 假设数据库中有 USER_NAME<br>
 * <br>
 * <ol>
 * <li>camel: userName</li>
 * <li>lowerCase: user_name</li>
 * <li>normal: USER_NAME</li>
 * </ol>
 * 
 * 
 * @see com.ralledor.frame.utils.JdbcUtils
 */
public enum KeyType {
	/**
	 * lowerCase <br>
	 * <b>例：</b><br>
	 * USER_NAME 变为 user_name<br>
	 */
	lowerCase,
	/**
	 * camel<br>
	 * <b>例：</b><br>
	 * USER_NAME 变为 userName<br>
	 */
	camel,
	/**
	 * 保持USER_NAME原样 <br>
	 */
	normal;

}

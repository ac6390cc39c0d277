/*
 * Converts java.sql.Timestamp values into the date returned by DateUtils.getLongToDate, passing
 * every other value, including null, through unchanged.
 */
package com.ralledor.frame.dao.processor;

import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.utils.DateUtils;

import java.lang.reflect.Field;
import java.util.Date;

public class DateFormatProcessor implements AnnotationProcessor {
	private static final Log LOG = Logs.get();

	@Override
	public Object process(Field field, Object value) {
		if (value != null) {
			LOG.debug("before process filed:{} class:{}", field.getName(), value.getClass().getName());
			// Matching the exact class name skips subclasses of Timestamp; the conversion goes
			// through epoch milliseconds.
			if ("java.sql.Timestamp".equals(value.getClass().getName())) {
				value = DateUtils.getLongToDate(((Date) value).getTime());
				LOG.debug("after process field:{} class:{}", field.getName(), value.getClass().getName());
			}

		}
		return value;
	}

}

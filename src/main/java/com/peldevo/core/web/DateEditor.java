/*
 * Converts request text to a Date and back. Blank text becomes null. Other text is parsed with the
 * long pattern first and with the short pattern only if that fails. Output always uses the long
 * pattern.
 */
package com.peldevo.core.web;

import com.peldevo.core.utils.FlyConstants;
import com.peldevo.core.utils.FlyMethods;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 请求参数的日期类型转换器<br/>
 * 支持 yyyy-MM-dd HH:mm:ss 和 yyyy-MM-dd 两种格式，空值转换为null
 */
public class DateEditor extends PropertyEditorSupport {

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		text = FlyMethods.trim(text);
		if (FlyMethods.isNull(text)) {
			setValue(null);
			return;
		}
		// SimpleDateFormat不是线程安全的，每次转换都新建一个
		try {
			// Text such as "2026-12-16" fails this long pattern and falls through to the short
			// one, which gives midnight of that day.
			setValue(new SimpleDateFormat(FlyConstants.DATE_FORMAT_DATE_LONG.toPattern()).parse(text));
		} catch (ParseException e) {
			try {
				setValue(new SimpleDateFormat(FlyConstants.DATE_FORMAT_DATE_SHORT.toPattern()).parse(text));
			} catch (ParseException e2) {
				// Spring records this IllegalArgumentException as a field error, and the bound
				// property stays null.
				throw new IllegalArgumentException("日期格式不正确:" + text, e2);
			}
		}
	}

	@Override
	public String getAsText() {
		Date date = (Date) getValue();
		if (date == null) {
			// An empty string, not null, keeps the form field blank.
			return "";
		}
		return new SimpleDateFormat(FlyConstants.DATE_FORMAT_DATE_LONG.toPattern()).format(date);
	}
}

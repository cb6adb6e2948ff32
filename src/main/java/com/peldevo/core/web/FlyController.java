/*
 * Base class for controllers that registers a Date editor on every request binder, offers argument
 * checks and builds a pagination model. Each checkNotNull variant throws FlyTransactionException
 * whose message is the given field name followed by a "must not be empty" text. The string variant
 * also returns the stripped value. The pagination method turns a page index, page size and total
 * row count into a FlyPagination with up to six neighbouring page numbers and optional first and
 * last links.
 */
package com.peldevo.core.web;

import com.peldevo.core.exception.FlyTransactionException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.annotation.InitBinder;

/**
 * Controller基类（封装公共的方法）
 */
public class FlyController {
	/**
	 * Created with getClass(), so log entries carry the concrete subclass name rather than
	 * FlyController.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 日期类型自动转换
	 */
	@InitBinder
	protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
		// Runs for each binder this controller creates, so Date-typed request parameters and
		// fields are converted by DateEditor.
		binder.registerCustomEditor(Date.class, new DateEditor());
	}

	/**
	 * 检测是否为空
	 * 
	 * @param obj
	 *            java实体对象
	 * @param name
	 *            错误后抛出异常的提示字段
	 */
	public void checkNotNull(Object obj, String name) {
		if (obj == null) {
			throw new FlyTransactionException(name + "不能为空!");
		}
	}

	/**
	 * 检测是否为空
	 * 
	 * @param str
	 *            java字符串
	 * @param name
	 *            错误后抛出异常的提示字段
	 */
	public String checkNotNull(String str, String name) {
		// Whitespace is stripped before the emptiness test, so input made only of spaces,
		// ideographic spaces or no-break spaces is rejected; callers should use the returned,
		// stripped value.
		if (str != null) {
			str = str.trim();
			str = str.replaceAll("^[\u3000]+", ""); // 全角空格，即&#12288;
			str = str.replaceAll("[\u3000]+$", "");
			str = str.replaceAll("^[\u00a0]+", ""); // 不换行空格，即&#160;
			str = str.replaceAll("[\u00a0]+$", "");
		}
		if (str == null || str.equals("")) {
			throw new FlyTransactionException(name + "不能为空!");
		}
		return str;
	}

	/**
	 * 检测是否为空
	 * 
	 * @param objarr
	 *            java数组对象
	 * @param name
	 *            错误后抛出异常的提示字段
	 */
	public void checkNotNull(Object objarr[], String name) {
		if (objarr == null || objarr.length == 0) {
			throw new FlyTransactionException(name + "不能为空!");
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * 分页器
	 */
	protected FlyPagination pagination(Integer currentIndex, Integer countOfPagesize, Integer countOfAll) {
		// Null or out-of-range inputs fall back to page 1, page size 10 and a total of 0.
		if (currentIndex == null || currentIndex < 1) {
			currentIndex = 1;
		}
		if (countOfPagesize == null || countOfPagesize < 1) {
			countOfPagesize = 10;
		}
		if (countOfAll == null || countOfAll < 0) {
			countOfAll = 0;
		}
		// Ceiling division: 95 rows at size 10 give 9, and the remainder of 5 raises this to 10
		// pages.
		int pageCount = countOfAll / countOfPagesize;
		if (countOfAll % countOfPagesize > 0) {
			pageCount = pageCount + 1;
		}
		// With no rows pageCount is 0, so the index drops to 0 and both page lists stay empty.
		if (currentIndex > pageCount) {
			currentIndex = pageCount;
		}
		int maxPre = 3;
		int maxTo = 3;
		int maxPreRemain = currentIndex - 1;
		if (maxPreRemain > maxPre) {
			maxPreRemain = maxPre;
		}
		int maxToRemain = pageCount - currentIndex;
		if (maxToRemain > maxTo) {
			maxToRemain = maxTo;
		}
		if (maxPreRemain < 0) {
			maxPreRemain = 0;
		}
		if (maxToRemain < 0) {
			maxToRemain = 0;
		}
		// Unused slots on one side go to the other, so the window holds up to six neighbours: page
		// 2 of 10 gives before [1] and after [3..7], and page 10 of 10 gives before [4..9].
		if (maxPreRemain < maxPre) {
			maxToRemain = (maxPre + maxTo - maxPreRemain);
		} else if (maxToRemain < maxTo) {
			maxPreRemain = (maxPre + maxTo - maxToRemain);
		}
		List<Integer> prePages = new ArrayList<Integer>();
		for (int i = currentIndex - maxPreRemain; i < currentIndex; i++) {
			// Drops numbers below 1 that the widened window can reach.
			if (1 <= i) {
				prePages.add(i);
			}
		}
		List<Integer> toPages = new ArrayList<Integer>();
		for (int i = currentIndex + 1; i < currentIndex + 1 + maxToRemain; i++) {
			if (i <= pageCount) {
				toPages.add(i);
			}
		}
		FlyPagination pagination = new FlyPagination();
		pagination.setPageCount(pageCount);
		pagination.setPageIndex(currentIndex);
		pagination.setPrefixIndexes(prePages);
		pagination.setSuffixIndexes(toPages);
		pagination.setAllCount(countOfAll);
		// The first and last links are set only when that page is not current and not already
		// listed; in the page 2 of 10 case only pageLast is set, to 10.
		if (pageCount > 0 && !currentIndex.equals(1) && !prePages.contains(1) && !toPages.contains(1)) {
			pagination.setPageFirst(1);
		}
		if (pageCount > 0 && !currentIndex.equals(pageCount) && !prePages.contains(pageCount) && !toPages.contains(pageCount)) {
			pagination.setPageLast(pageCount);
		}
		return pagination;
	}
}

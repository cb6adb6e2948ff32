/*
 * Plain holder filled by FlyController.pagination and read by views to render page links. The
 * current page number sits between the prefix and suffix lists, and the first and last links stay
 * null unless set.
 */
package com.peldevo.core.web;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页器实体
 */
public class FlyPagination {

	/**
	 * Total pages, 0 when there are no rows.
	 */
	private Integer pageCount;

	/**
	 * Current page, clamped to 1..pageCount, or 0 when there are no pages.
	 */
	private Integer pageIndex;

	private List<Integer> prefixIndexes;

	private List<Integer> suffixIndexes;

	private Integer allCount;

	/**
	 * Null unless page 1 is neither current nor in either index list.
	 */
	private Integer pageFirst;

	/**
	 * Null unless the last page is neither current nor in either index list.
	 */
	private Integer pageLast;

	public Integer getPageCount() {
		return pageCount;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public List<Integer> getPrefixIndexes() {
		// Lazily created, so callers never get null, even on an instance that was never filled.
		if (prefixIndexes == null) {
			prefixIndexes = new ArrayList<Integer>();
		}
		return prefixIndexes;
	}

	public void setPrefixIndexes(List<Integer> prefixIndexes) {
		this.prefixIndexes = prefixIndexes;
	}

	public List<Integer> getSuffixIndexes() {
		if (suffixIndexes == null) {
			suffixIndexes = new ArrayList<Integer>();
		}
		return suffixIndexes;
	}

	public void setSuffixIndexes(List<Integer> suffixIndexes) {
		this.suffixIndexes = suffixIndexes;
	}

	public Integer getAllCount() {
		return allCount;
	}

	public void setAllCount(Integer allCount) {
		this.allCount = allCount;
	}

	public Integer getPageFirst() {
		return pageFirst;
	}

	public void setPageFirst(Integer pageFirst) {
		this.pageFirst = pageFirst;
	}

	public Integer getPageLast() {
		return pageLast;
	}

	public void setPageLast(Integer pageLast) {
		this.pageLast = pageLast;
	}

}

/*
 * Tests FlyController through an empty subclass. The date binding sets up a
 * ServletRequestDataBinder on a small form bean and runs initBinder before binding the request.
 * The pagination tests show the neighbouring page numbers around the current page and how free
 * places move to the other side. checkNotNull is tested with blank strings, null and an empty
 * array.
 */
package com.peldevo.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldevo.core.exception.FlyTransactionException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.ServletRequestDataBinder;

public class FlyControllerTest {

	static class UserController extends FlyController {
	}

	/**
	 * The binder sets birthday through the public getter and setter of this bean.
	 */
	public static class UserForm {
		private Date birthday;

		public Date getBirthday() {
			return birthday;
		}

		public void setBirthday(Date birthday) {
			this.birthday = birthday;
		}
	}

	private final UserController controller = new UserController();

	private BindingResult bind(String birthday) throws Exception {
		ServletRequestDataBinder binder = new ServletRequestDataBinder(new UserForm());
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("birthday", birthday);
		// initBinder must run before bind, or the text would not be turned into a Date.
		controller.initBinder(request, binder);
		binder.bind(request);
		return binder.getBindingResult();
	}

	private Date birthday(BindingResult result) {
		return ((UserForm) result.getTarget()).getBirthday();
	}

	@Test
	public void initBinderBindsLongAndShortDates() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals(format.parse("2026-12-16 08:30:00"), birthday(bind("2026-12-16 08:30:00")));
		assertEquals(format.parse("2026-12-16 00:00:00"), birthday(bind("2026-12-16")));
		// Empty text binds as null, and text in neither pattern leaves a field error with a null
		// value.
		assertNull(birthday(bind("")));
		BindingResult result = bind("16/12/2026");
		assertTrue(result.hasFieldErrors("birthday"));
		assertNull(birthday(result));
	}

	@Test
	public void paginationMovesUnusedSlotsToTheOtherSide() {
		// Three places on each side: page 2 has only page 1 before it, so the two unused places go
		// after it, giving 3 to 7. pageFirst is null because page 1 is already listed; pageLast is
		// 10.
		FlyPagination page = controller.pagination(2, 10, 100);
		assertEquals(Arrays.asList(1), page.getPrefixIndexes());
		assertEquals(Arrays.asList(3, 4, 5, 6, 7), page.getSuffixIndexes());
		assertEquals(Integer.valueOf(10), page.getPageCount());
		assertEquals(Integer.valueOf(10), page.getPageLast());
		assertNull(page.getPageFirst());

		// Mirror case: page 9 has only page 10 after it, so the prefix grows to 4 to 8. pageLast
		// is null and pageFirst is 1.
		page = controller.pagination(9, 10, 100);
		assertEquals(Arrays.asList(4, 5, 6, 7, 8), page.getPrefixIndexes());
		assertEquals(Arrays.asList(10), page.getSuffixIndexes());
		assertEquals(Integer.valueOf(1), page.getPageFirst());
		assertNull(page.getPageLast());
	}

	@Test
	public void paginationDefaultsAndBounds() {
		// With null index and size, the index is 1, and 100 rows give 10 pages, so the size
		// defaults to 10.
		FlyPagination page = controller.pagination(null, null, 100);
		assertEquals(Integer.valueOf(1), page.getPageIndex());
		assertEquals(Integer.valueOf(10), page.getPageCount());

		// No rows give zero pages, index 0, empty lists and no first or last links, whatever index
		// was asked for.
		page = controller.pagination(3, 10, 0);
		assertEquals(Integer.valueOf(0), page.getPageCount());
		assertEquals(Integer.valueOf(0), page.getPageIndex());
		assertEquals(Collections.emptyList(), page.getPrefixIndexes());
		assertEquals(Collections.emptyList(), page.getSuffixIndexes());
		assertNull(page.getPageFirst());
		assertNull(page.getPageLast());

		// An index past the end is held at the last page.
		assertEquals(Integer.valueOf(10), controller.pagination(50, 10, 100).getPageIndex());
	}

	@Test
	public void checkNotNullStripsBlanksAndRejectsEmpty() {
		assertEquals("ab", controller.checkNotNull(" ab ", "名称"));
		try {
			controller.checkNotNull(" \u3000\u00a0 ", "名称");
			fail();
		} catch (FlyTransactionException e) {
			assertEquals("名称不能为空!", e.getMessage());
		}
		try {
			// Null and an empty array are refused as well.
			controller.checkNotNull((Object) null, "名称");
			fail();
		} catch (FlyTransactionException e) {
		}
		try {
			controller.checkNotNull(new Object[0], "名称");
			fail();
		} catch (FlyTransactionException e) {
		}
	}
}

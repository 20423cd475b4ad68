/*
 * Drives ExamplePagerAction over HTTP with a Browser logged in as webt34. A first call runs
 * performPagerTask, which builds the records r1 … rn from parameter n and stores them as the user
 * attribute "records"; getPagerParam reads them back with a page size of 10. Later calls set
 * pagerActionIsFirstCall=false and name a move in pagerAction, and the assertions expect them to
 * page the stored records. Each check reads the counter text ("第x页/共y页，共z条") and the list items of
 * the page.
 */
package com.valvolia.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;

import com.valvolia.core.event.ResponseEvent;
import com.valvolia.web.WebTestApp.Browser;
import com.valvolia.web.pager.PageParam;
import com.valvolia.web.pager.PagerAction;
import com.valvolia.web.pager.PagerForm;

/**
 * An action of the application extending PagerAction, over HTTP: the first call, next,
 * previous, go-to and the refusal of a page out of range.
 */
public class PagerActionTest {
	/**
	 * NEXT and PREV carry no n, so they only work if the task is not run again:
	 * Integer.parseInt(null) would throw NumberFormatException.
	 */
	private static final String NEXT = "examplePager.do?pagerActionIsFirstCall=false&pagerAction=pagerActionNext";
	private static final String PREV = "examplePager.do?pagerActionIsFirstCall=false&pagerAction=pagerActionPrev";

	public static class ExamplePagerForm extends PagerForm {
		protected void validateData(ActionMapping mapping, HttpServletRequest request) {
		}
	}

	/** Pages of 10 over the records r1 ... rn (n: parameter of the first call). */
	public static class ExamplePagerAction extends PagerAction {
		protected ResponseEvent performPagerTask(ActionForm form, HttpServletRequest request,
				HttpServletResponse response, String userIndr) {
			ArrayList records = new ArrayList();
			// n is parsed on every loop pass; n of 0 or less gives an empty list.
			for (int i = 1; i <= Integer.parseInt(request.getParameter("n")); i++) {
				records.add("r" + i);
			}
			// The records are kept per user (userIndr), which is how later calls in the same
			// session reach them through getPagerParam.
			setUserAttribute("records", records, userIndr);
			return null;
		}

		protected PageParam getPagerParam(String userIndr) {
			PageParam param = new PageParam();
			param.setPageRecords((ArrayList) getUserAttribute("records", userIndr));
			// With 10 per page, 23 records give 3 pages (10, 10, 3) and 15 records give 2 pages
			// (10, 5).
			param.setPageSize(10);
			return param;
		}

		protected void init(String userIndr) {
		}

		protected UserContext persistencePagerVars(ActionForm form, ResponseEvent res, UserContext userAttrs,
				String userIndr) {
			return userAttrs;
		}

		protected void doPagerFormFillment(ActionForm form, UserContext userAttrs, String userIndr) {
		}

		protected void doGeneralFormFillment(ActionForm form, ResponseEvent res, String userIndr) {
		}

		protected void beforeRedirect(String userIndr) {
		}
	}

	@Test
	public void firstCallThenNextPreviousAndGoTo() throws Exception {
		Browser browser = new Browser("webt34");
		String page = browser.get("examplePager.do?n=23");
		assertTrue(page, page.contains("第1页/共3页，共23条"));
		assertTrue(page.contains("<li>r1</li>") && page.contains("<li>r10</li>") && !page.contains("<li>r11</li>"));
		// later calls page the records of the first call: the task does not run again
		page = browser.get(NEXT + "&n=5");
		// n=5 is ignored here: the total stays 23 and page 2 starts at r11.
		assertTrue(page, page.contains("第2页/共3页，共23条") && page.contains("<li>r11</li>"));
		page = browser.get(PREV);
		assertTrue(page, page.contains("第1页/共3页") && page.contains("<li>r10</li>"));
		page = browser.get("examplePager.do?pagerActionIsFirstCall=false&pagerAction=pagerActionGoto"
				+ "&pagerActionGotoPageNo=3&pagerActionTotalPageNum=3");
		assertTrue(page, page.contains("第3页/共3页") && page.contains("<li>r23</li>"));
		// a go-to page above the total page number goes to that total
		page = browser.get("examplePager.do?pagerActionIsFirstCall=false&pagerAction=pagerActionGoto"
				+ "&pagerActionGotoPageNo=9&pagerActionTotalPageNum=2");
		// The requested page 9 is above the sent total of 2, so page 2 is shown, while the real
		// count stays 3.
		assertTrue(page, page.contains("第2页/共3页"));
		// A new first call replaces the stored records: 3 records fit on 1 page.
		page = browser.get("examplePager.do?n=3&pagerActionInitialPageNo=1");
		assertTrue(page, page.contains("第1页/共1页，共3条"));
	}

	@Test
	public void pageOutOfRangeIsRefused() throws Exception {
		Browser browser = new Browser("webt34");
		String page = browser.get("examplePager.do?n=15&pagerActionInitialPageNo=2");
		assertTrue(page, page.contains("第2页/共2页"));
		page = browser.get(NEXT);
		// Next from the last page is refused with code 99998, and no page list is rendered.
		assertTrue(page, page.contains("页码超出范围(99998)"));
		assertFalse(page.contains("id=\"page\""));
		// the refused move leaves the page where it was
		page = browser.get(PREV);
		// Page 1 after Prev shows the refused Next left the current page at 2.
		assertTrue(page, page.contains("第1页/共2页"));
		page = browser.get("examplePager.do?n=15&pagerActionInitialPageNo=3");
		// An initial page 3 of only 2 pages is refused the same way.
		assertTrue(page, page.contains("页码超出范围(99998)"));
	}
}

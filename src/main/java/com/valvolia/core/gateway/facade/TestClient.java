/*
 * Command-line client that builds a RouterTestReqEvent, sends it through BizDelegate and prints
 * the returned message. main runs only testLongTxBLH, via BizDelegate.longTXDelegate.
 * testGeneralTxBLH uses delegate and testNoneTxBLH uses noneTXDelegate, and main calls neither of
 * them.
 */
package com.valvolia.core.gateway.facade;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.taxevent.test.RouterTestReqEvent;
import com.valvolia.core.taxevent.test.RouterTestResEvent;

public class TestClient {

	public  static long lastModified = -1;

	public static void main(String[] args) throws Exception {

		TestClient client = new TestClient();
		client.testLongTxBLH();
	}

	public void testLongTxBLH() throws Exception {
		RouterTestReqEvent reqEvent = new RouterTestReqEvent("TestLxBLH",
															 "GUI",
															 "sessionID");
		reqEvent.setDealMethod("testMethod");
		reqEvent.setMsg("Hello123!!!!");

		// The cast throws ClassCastException if the delegate's result is not a RouterTestResEvent.
		RouterTestResEvent resEvent = (RouterTestResEvent) BizDelegate.
				longTXDelegate(reqEvent);
		System.out.println("retMsg is:" + resEvent.getRetMsg());
	}

	public void testGeneralTxBLH() throws Exception {
		RouterTestReqEvent reqEvent = new RouterTestReqEvent("TestBLH",
															 "GUI",
															 "sessionID");
		reqEvent.setDealMethod("testMethod");
		reqEvent.setMsg("Hello!!!!");

		RouterTestResEvent resEvent = (RouterTestResEvent) BizDelegate.delegate(
				reqEvent);
		System.out.println("retMsg is:" + resEvent.getRetMsg());
	}

	/**
	 * Unlike the other two tests, this one sets no message before sending.
	 */
	public void testNoneTxBLH() throws Exception {
		RouterTestReqEvent reqEvent = new RouterTestReqEvent("TestNoneTxBLH",
				"GUI",
				"sessionID");
		reqEvent.setDealMethod("testMethod");

		RouterTestResEvent resEvent = (RouterTestResEvent) BizDelegate.
				noneTXDelegate(reqEvent);
		System.out.println("retMsg is:" + resEvent.getRetMsg());
	}
}

/*
 * Non-transactional handler that answers every request with a new RouterTestResEvent carrying the
 * request's session and channel, whatever the deal method.
 */
package com.valvolia.core.taxblh.test;

import com.valvolia.core.blh.BaseNoneTxBizLogicHandler;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.core.taxevent.test.RouterTestResEvent;

public class TestNoneTxBLH extends BaseNoneTxBizLogicHandler 
{
	@Override
	protected ResponseEvent validateData(RequestEvent req) throws Exception {
		return null;
	}

	@Override
	protected ResponseEvent performTask(RequestEvent req)
			throws TaxBaseBizException, TaxBaseSystemException {
		String sessionID = req.getSessionID();
		String channelType = req.getChannelType();
		// "testMethod".equals(...) with the literal first does not throw when dealMethod is null;
		// that case simply skips the branch.
		String dealMethod = StringUtils.stringTrim(req.getDealMethod());
		// The response is built before the branch, so the same object is returned for any
		// dealMethod.
		ResponseEvent resEvn = new RouterTestResEvent(sessionID,channelType);
		if("testMethod".equals(dealMethod))
		{
			//TODO 处理测试代码写这里
		}
		return resEvn;
	}

}

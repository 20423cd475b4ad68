/*
 * Base for agents that serve requests through the DCOM facade, where subclasses map a facade
 * request to a facade response and supply decode and encode steps over EAI events.
 */
package com.valvolia.eai.server.serveragent;

import com.valvolia.eai.eaievent.EAIRequestEvent;
import com.valvolia.eai.eaievent.EAIResponseEvent;
import com.valvolia.eai.server.dcomevent.DCOMRequestEvent;
import com.valvolia.eai.server.dcomevent.DCOMResponseEvent;

public abstract class AbstractDCOMSrvAgent extends AbstractSrvAgent {
	public abstract DCOMResponseEvent performTask(DCOMRequestEvent req);

	protected abstract EAIRequestEvent decode(EAIRequestEvent eaiReqeuestEvent);

	protected abstract EAIResponseEvent encode(
			EAIResponseEvent eaiReqeuestEvent);



}

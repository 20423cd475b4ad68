/*
 * Carries the sender, recipients, subject, body and attachment file paths for one message.
 * validate must run before sending, and it edits the stored recipient lists in place.
 */
package com.valvolia.core.email;

import com.valvolia.core.exception.TaxEmailException;
import com.valvolia.core.log.LogWritter;

import java.util.ArrayList;

/**
 * 描述发电子邮件所需信息的类
 */
public class EmailContext {
	
	private String from = null;
	
	private ArrayList to = null;
	
	private ArrayList cc = null;

	private String subject = null;

	private String body = null;

	private ArrayList attachments = null;

	public EmailContext() {
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return this.from;
	}

	public void setTo(ArrayList to) {
		this.to = to;
	}

	public ArrayList getTo() {
		return to;
	}

	public void setCc(ArrayList cc) {
		this.cc = cc;
	}

	public ArrayList getCc() {
		return this.cc;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return this.subject;
	}

	public String getBody() {
		return this.body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public ArrayList getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList attachments) {
		this.attachments = attachments;
	}
	
	public void validate() throws TaxEmailException {
		
		// A missing TO list fails with 00602, and a TO list with no valid address left after
		// filtering fails with 00613. The CC list may end up empty without error.
		if(null == to  ){			
			LogWritter.sysError("缺少收信人地址");
			throw new TaxEmailException("00602");
		}
		validateAddresses(to);
		if(to.size() < 1){
			LogWritter.sysError("所有收件人地址均为无效地址，可能不含'@'");
			throw new TaxEmailException("00613");
		}
		if(null != cc ){
			validateAddresses(cc);
		}
	}
	
	private void validateAddresses(ArrayList adds){
		// Walks backwards so that removing index i does not shift entries not yet visited. The
		// removal changes the same list object the caller passed to setTo or setCc.
		for(int i = adds.size()-1 ; i >= 0 ; i--){
			String add = (String)adds.get(i);
			if(!isValidAddress(add)){
				LogWritter.sysError("错误地址("+i+"):"+add);
				adds.remove(i);
			}
		}
	}
	
	private boolean isValidAddress(String address){
		// Requires an '@' after the first character: "a@b" passes, while "@b" (index 0) and "ab"
		// (index -1) are removed.
		return (null != address && address.indexOf("@")>0);
	}
}

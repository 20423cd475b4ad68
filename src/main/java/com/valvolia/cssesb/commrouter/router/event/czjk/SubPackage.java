package com.valvolia.cssesb.commrouter.router.event.czjk;

/**
 * One subPackage element of businessContent: an id and the content text (the business data
 * packet, sent inside CDATA).
 */
public class SubPackage {
	/**
	 * 数据包标识
	 */
	private String id;//数据包标识

	/**
	 * 数据包内容
	 */
	private String content;//数据包内容

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}

/*
 * Menu tree node that gives TreeNode's generic id, name, parent, sort and root accessors menu
 * names. It adds menu-only attributes such as function type, URL, channel, menu type, target and
 * subsystem.
 */
package com.valvolia.core.security;

/**
 * 菜单树节点, 由 PermissionManager 从功能表构造。
 * 菜单ID、名称、上级菜单ID、顺序号和根节点标志存放在 TreeNode 的 nodeid、nodename、parentid、
 * sortid 和 isRootNode 中。
 */
public class MenuNode extends TreeNode {

	private String funtionType; // 职能代码
	private String url; // 菜单(按钮)代码, GUI 中为类名
	private String channelType; // 功能树类型
	private String menuType; // 菜单类型: "0" 目录, "1" 功能
	private String target; // 目标窗口
	private String zxtdm; // 子系统代码
	private String zxtpath; // 子系统应用服务器地址

	public MenuNode() {
	}

	/**
	 * Menu ID and node ID are one value, so setting either changes the other.
	 */
	public String getMenuID() {
		return getNodeid();
	}

	public void setMenuID(String menuID) {
		setNodeid(menuID);
	}

	public String getMenuName() {
		return getNodename();
	}

	public void setMenuName(String menuName) {
		setNodename(menuName);
	}

	public String getFatherMenuID() {
		return getParentid();
	}

	public void setFatherMenuID(String fatherMenuID) {
		setParentid(fatherMenuID);
	}

	public int getMenuIndex() {
		return getSortid();
	}

	public void setMenuIndex(int menuIndex) {
		setSortid(menuIndex);
	}

	/**
	 * Maps to TreeNode's root flag. The get prefix makes the bean property read as isRootMenu.
	 */
	public boolean getIsRootMenu() {
		return isRootNode();
	}

	public void setIsRootMenu(boolean isRootMenu) {
		setRootNode(isRootMenu);
	}

	public String getFuntionType() {
		return funtionType;
	}

	public void setFuntionType(String funtionType) {
		this.funtionType = funtionType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getMenuType() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	/**
	 * target and zxtdm have setters only; nothing in this class reads them back.
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	public void setZxtdm(String zxtdm) {
		this.zxtdm = zxtdm;
	}

	public String getZxtpath() {
		return zxtpath;
	}

	public void setZxtpath(String zxtpath) {
		this.zxtpath = zxtpath;
	}

	/**
	 * Debug form: ID, name, parent ID, menu type, order and URL, separated by spaces; a null field
	 * prints as "null".
	 */
	public String toString() {
		return getMenuID() + " " + getMenuName() + " " + getFatherMenuID() + " " + menuType + " "
				+ getMenuIndex() + " " + url;
	}
}

/*
 * Serializable bean that describes one node for a tree display. It holds the node's name and ID,
 * the parent ID, four search codes, an int type and sort order, and flags for root, person,
 * checked state, leaf, content, tooltip and one more flag. It keeps no list of children, so any
 * tree shape comes only from the `parentid` values set on the nodes.
 */
package com.valvolia.core.security;

import java.io.Serializable;

public class TreeNode implements Serializable  {
    private String nodename;    //显示名称
    private String nodeid;      //节点ID
    /**
     * Starts false until `setRootNode` is called.
     */
    private boolean isRootNode;

    public boolean isPerson() {
        return isPerson;
    }

    public void setPerson(boolean isPerson) {
        this.isPerson = isPerson;
    }

    /**
     * Declared after its accessors but set like the other fields, and false by default.
     */
    private boolean isPerson = false;
    private String parentid;    //父节点
    private String searchcode1;
    private String searchcode2;
    private String searchcode3;
    private String searchcode4;
    /**
     * Like `sortid`, this is 0 until it is set.
     */
    private int nodetype;       //节点类型
    private int sortid;
    /**
     * Held as the string "False" rather than a boolean, so callers compare or set text.
     */
    private String checked = "False";
    /**
     * These three flags start true, so a new node reports leaves, content and people until a
     * caller clears them.
     */
    private boolean hasLeaf = true;
    private boolean hasContent = true;
    private boolean hasSwry = true;
    /**
     * The tooltip is off and its text is null until both are set.
     */
    private boolean showToolTip = false;
    private String toolTip;

    public boolean isHasLeaf() {
        return hasLeaf;
    }

    public void setHasLeaf(boolean hasLeaf) {
        this.hasLeaf = hasLeaf;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public boolean isHasSwry() {
        return hasSwry;
    }

    public void setHasSwry(boolean hasSwry) {
        this.hasSwry = hasSwry;
    }

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public int getNodetype() {
        return nodetype;
    }

    public void setNodetype(int nodetype) {
        this.nodetype = nodetype;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getSearchcode1() {
        return searchcode1;
    }

    public void setSearchcode1(String searchcode1) {
        this.searchcode1 = searchcode1;
    }

    public String getSearchcode2() {
        return searchcode2;
    }

    public void setSearchcode2(String searchcode2) {
        this.searchcode2 = searchcode2;
    }

    public String getSearchcode3() {
        return searchcode3;
    }

    public void setSearchcode3(String searchcode3) {
        this.searchcode3 = searchcode3;
    }

    public String getSearchcode4() {
        return searchcode4;
    }

    public void setSearchcode4(String searchcode4) {
        this.searchcode4 = searchcode4;
    }

    public int getSortid() {
        return sortid;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public boolean isRootNode() {
        return isRootNode;
    }

    public void setRootNode(boolean isRootNode) {
        this.isRootNode = isRootNode;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public boolean isShowToolTip() {
        return showToolTip;
    }

    public void setShowToolTip(boolean showToolTip) {
        this.showToolTip = showToolTip;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }
}

package com.valvolia.core.scheduler;

import com.valvolia.core.event.BaseValueObject;

/**
 * 功能描述：管理定时线程类
 *
 */
public class SchedulerList extends BaseValueObject {

    /**
     * Configuration for one timer job; every field is kept as a raw string, and nothing here
     * parses or checks it.
     */
    private String itemClass;
    private String type;
    private String startupTime;
    private String period;
    private String delay;
    /**
     * Stored as text, while SchedulerItem.setIsCancelFirst takes a boolean, so callers must
     * convert it.
     */
    private String isCancelFirst;
    /**
     * @return Returns the delay.
     */
    public String getDelay() {
        return delay;
    }
    /**
     * @return Returns the itemClass.
     */
    public String getItemClass() {
        return itemClass;
    }
    /**
     * @return Returns the period.
     */
    public String getPeriod() {
        return period;
    }
    /**
     * @return Returns the startupTime.
     */
    public String getStartupTime() {
        return startupTime;
    }
    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }
    /**
     * @param delay The delay to set.
     */
    public void setDelay(String delay) {
        this.delay = delay;
    }
    /**
     * @param itemClass The itemClass to set.
     */
    public void setItemClass(String itemClass) {
        this.itemClass = itemClass;
    }
    /**
     * @param period The period to set.
     */
    public void setPeriod(String period) {
        this.period = period;
    }
    /**
     * @param startupTime The startupTime to set.
     */
    public void setStartupTime(String startupTime) {
        this.startupTime = startupTime;
    }
    /**
     * @param type The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Prints every field except isCancelFirst.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("itemClass:").append(itemClass)
                .append(" type:").append(type)
                .append(" startupTime:").append(startupTime)
                .append(" period:").append(period)
                .append(" delay:").append(delay);
        return sb.toString();
    }
	public String getIsCancelFirst() {
		return isCancelFirst;
	}
	public void setIsCancelFirst(String isCancelFirst) {
		this.isCancelFirst = isCancelFirst;
	}
}

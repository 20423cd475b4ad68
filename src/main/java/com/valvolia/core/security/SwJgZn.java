/*
 * Mutable holder for three string codes and a boolean flag. The strings start as null and the flag
 * as false until the setters are called.
 */
package com.valvolia.core.security;

class SwJgZn {
    private String swjgdm = null;
    private String zndm = null;
    private String sjznjgdm = null;
    private boolean flag = false;
    
    /**
     * Package-private, so only classes in this package can create one.
     */
    SwJgZn()
    {
    }

    public String getSwjgdm() {
        return swjgdm;
    }

    public void setSwjgdm(String swjgdm) {
        this.swjgdm = swjgdm;
    }

    public String getZndm() {
        return zndm;
    }

    public void setZndm(String zndm) {
        this.zndm = zndm;
    }

    public String getSjznjgdm() {
        return sjznjgdm;
    }

    public void setSjznjgdm(String sjznjgdm) {
        this.sjznjgdm = sjznjgdm;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}

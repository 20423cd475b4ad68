/*
 * Carries what a login hands back to the caller. The session ID and channel type go to the
 * ResponseEvent superclass, while this event adds the current time, the menu tree list, the user
 * ID and a map of operator information, each set by a constructor or setter and read back
 * unchanged.
 */
package com.valvolia.core.security;

import com.valvolia.core.event.ResponseEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * <p>Title: UserLoginResEvent</p>
 * <p>Description: 用户登录响应</p>
 */

public class UserLoginResEvent extends ResponseEvent {

/**
 * 当前时间
 */
private Calendar currentTime = null ;
/**
 * 菜单树
 */
private ArrayList menuTreeList = null;
/**
 * 用户ID
 */
private String userid = null;


/**
 * 得到当前时间
 * @return
 */
public Calendar getCurrentTime(){
    return currentTime;
}

/**
 * 设置当前时间
 * @param time
 */
public void setCurrentTime(Calendar time){
    this.currentTime = time ;
}

/**
 * 得到用户ID
 * @return
 */
public String getUserid(){
    return userid;
}

/**
 *设置用户ID
 * @param userid
 */
public void setUserid(String userid){
    this.userid = userid ;
}

/**
 * 得到菜单树
 * @return
 */
public ArrayList getMenuTreeList(){
    return menuTreeList;
}

/**
 * 设置菜单树
 * @param menuTreeList
 */
public void setMenuTreeList(ArrayList menuTreeList){
    this.menuTreeList = menuTreeList;
}

/**
 * Operator information for the logged-in user; stays null until setCzrydmInfoMap is called.
 */
private HashMap czrydmInfoMap;
public HashMap getCzrydmInfoMap(){
  return czrydmInfoMap;
}
public void setCzrydmInfoMap(HashMap czrydmInfoMap){
  this.czrydmInfoMap = czrydmInfoMap;
}

public UserLoginResEvent(String sessionID,String channelType,ArrayList menuTreeList) {
    super(sessionID,channelType);
    this.menuTreeList = menuTreeList;
}

public UserLoginResEvent(String sessionID,String channelType) {
    super(sessionID,channelType);
}

/**
 * Leaves every field null, for callers that fill the event through the setters.
 */
public UserLoginResEvent() {
}
}

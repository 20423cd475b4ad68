/*
 * Pages a long text by display width, counting printable ASCII as 1 and other characters as 2,
 * with a separate width for the first page. splitStr builds the full list of pages;
 * splitStrRetCurPage calls it, clamps the requested page, and returns that page, the page count
 * and the page index as strings in a map. main runs the paging on a sample text.
 */
package com.valvolia.web.utils;

import com.valvolia.core.log.LogWritter;

import java.util.ArrayList;
import java.util.HashMap;

public class WebLogDocPrint {
	/**
    * 字符分割 一个汉字2长度 一个英文字母1长度
    * @param str 原字符串
    * @param firstCount 第一页长度
    * @param toCount 除第一页每页长度
    * @return ArrayList 分页后的字符串，原字符串为null时返回null
    */
    private static ArrayList splitStr(String str,int firstCount,int toCount)
    {
        // reInt is the width used on the current page and is reset to 0 after each page; i counts
        // all chars consumed so far, and stepInt counts those taken for this page.
        int reInt = 0;
        
        if(str==null)
        {
        	return null;
        }
        char[] tempChar = str.toCharArray();
        int totalChars = tempChar.length;
        ArrayList result = new ArrayList();
        int totalBytes = 0;
        int i=0;
        // True only for the first round, so firstCount applies once and toCount applies to every
        // later page.
        boolean isJsFirst = true;
        // Width rule: only '!' to '~' count 1; a space and every other char count 2. The loop
        // stops once no chars remain.
        while(tempChar.length>0)//仍有剩余字符
        {
        	StringBuffer reStr = new StringBuffer();
            int stepInt = 0;
            if(isJsFirst)
            {
                for(int kk=0;kk<tempChar.length;kk++)
                {
                    // The budget is checked before the char is added, so a page can end one over
                    // its width: with firstCount 3 and "ab中d", the width goes 1, 2, then 4 for 中,
                    // and d then stops the page, giving "ab中".
                    if(firstCount>reInt)
                    {
                    	if(tempChar[kk]>='!'&&tempChar[kk]<='~'){
                    		reInt++;//如果>=33 <=126 为英文字符，按照字节数1算    
						}else{
							reInt=reInt+2;
						}
                        reStr.append(tempChar[kk]);
                        i++;
                        stepInt++;
                    }else{
                    	break;
                    }
                }
                isJsFirst = false;
            }else{
                
                for(int kk=0;kk<tempChar.length;kk++)
                {
                            if(toCount>reInt)
                            {
                            	if(tempChar[kk]>='!'&&tempChar[kk]<='~'){
                            		reInt++;//如果>=33 <=126 为英文字符，按照字节数1算    
        						}else{
        							reInt=reInt+2;
        						}
                             reStr.append(tempChar[kk]);
                             i++;
                             stepInt++;
                            }else{
                            	break;
                            }
                }
            }
            // Unconsumed chars are copied into a fresh array: totalChars-i is how many remain, and
            // they start at stepInt in the current array. An empty input skips the loop and
            // returns an empty list.
            char[] tmp = new char[totalChars-i];
            for(int j = 0;j < tmp.length;j++){
                tmp[j]=tempChar[stepInt+j];
            }
            tempChar = tmp;
            totalBytes+=reInt;
            reInt=0;
            result.add(reStr.toString());
        }
        
        return result;
    }
    /**
     * 批量日志返回指定页码的内容 及总页数
     * <code>HashMap</code> <br/>
     * key=toalPage  总页数
     * key=CurPageContext 当前页内存
     * key=CurPageIndex 当前页码
     * @param str
     * @param firstCount
     * @param toCount
     * @param curPage
     * @return HashMap
     */
      public static HashMap splitStrRetCurPage(String str,int firstCount,int toCount,int curPage)
      {
          // Empty input and a page below 1 are only logged and processing continues; in those
          // cases the returned map ends up empty.
          if(null==str||"".equals(str)){
        	  LogWritter.sysDebug(" WebLogDocPrint splitStrRetCurPage 分页错误 分页内容为空");
          }
          if(curPage<1){
        	   LogWritter.sysDebug(" WebLogDocPrint splitStrRetCurPage 分页错误 当前页不能小于1 curPage ");
          }
           ArrayList res = null;
           HashMap resMap = new HashMap();
           
           res = splitStr(str,firstCount,toCount);
           String resStr = "";
           // A page past the end becomes the last page, e.g. curPage 5 with 3 pages returns page
           // 3; the warning is logged after the reset, so it shows the clamped value.
           if(null!=res&&res.size()>0&&curPage>res.size()){//如果当前页超出总页数 默认返回最后一页
        	   curPage = res.size();
        	   LogWritter.sysDebug(new StringBuffer().append(" WebLogDocPrint splitStrRetCurPage 分页警告 当前页")
						   					         .append("curPage=").append(curPage).append(" 已经超出所有页数 ").append(res.size())
							   					     .append(";分页器将默认返回最后一页").toString());
           }
           if(null!=res&&res.size()>=curPage&&curPage>0){
        	   // Pages are 1-based while the list is 0-based, hence curPage-1; the page count and
        	   // index are stored as Strings, not Integers.
        	   resStr = (String) res.get(curPage-1);
        	   resMap.put("toalPage", String.valueOf(res.size()));
        	   resMap.put("CurPageContext", resStr);
        	   resMap.put("CurPageIndex", String.valueOf(curPage));
           }
           LogWritter.sysDebug(new StringBuffer().append(" WebLogDocPrint splitStrRetCurPage").append(resMap).toString());  
          return resMap;
      }
    public static void main(String[] args){
        String wznr="示例单位大集中工程：包括以税收信息管理系统 、税收信息辅助决策系统、技术地税网上办税系统。 随着示例单位信息化发展， 将会建设各种各样的应用系统，但税务干部要想享受到这些应用系统带来的诸多好处，就需要登录到许多不同的应用系统中，而每个系统都要求用户遵循其独立的身份认证安全策略，比如要求输入用户ID和口令。用户所使用的应用系统越多，登录时出错的可能性就会越大，受到非法截获和破坏的可能性也会大大增加，系统的安全性就会相应降低；而如果用户忘记了口令，不能正确的登录系统，就需要请求管理员的帮助，而且只能在重新获得口令之前等待，造成了系统和安全管理资源的不必要的开销，降低了系统的使用效率。有时，用户为避免这种尴尬情况的出现，也为记清楚登录信息，通常会采用简化用户名、密码，或者在多个系统中使用相同的口令，或者干脆将密码记录在笔记本上的做法，而这些都是会危及企业信息安全的几种不良的习惯。 " +
                "此外，通常情况下，各个应用系统都存在自己独立的用户信息数据库和授权管理机制，故而如何实现中央用户目录数据、门户用户数据与各应用系统用户数据之间的用户数据同步和登录帐号/密码的对照，也是信息化建设面临的重要挑战之一。 " +
                "提供了一站式单点登录(SSO，SINGLE SIGN-ON)功能，即通过用户的一次性鉴别登录，可获得需访问系统和应用软件的授权，在此条件下，用户可对所有被授权的各类信息资源进行无缝的访问，管理员无需修改或干涉用户登录就能方便的实施希望得到的安全控";
        // The sample is mostly wide characters, so page 1 holds about 40 chars and later pages
        // about 240; page 2 is requested, and the map reaches only the debug log.
        splitStrRetCurPage(wznr,80,480,2);
    }
   
}

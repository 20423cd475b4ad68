/*
 * Struts form bean that carries a code-help request: a list of selectable entries plus string
 * settings such as the configuration key, the current filter and a description. Struts fills each
 * property through its setter when a request parameter of the same name arrives. Because reset is
 * empty, a reused instance keeps the values a previous request left in any property the next
 * request does not send.
 */
package com.valvolia.web.codehelper;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class CodeHelpActionForm extends ActionForm{
	
	/**
	 * Raw list, so its elements are not type-checked; whoever reads it has to cast to the element
	 * type the filler put in.
	 */
	private ArrayList selectlist;
	private String mode;
	/**
	 * Key into the code-help configuration; CodeHelpServlet reads a request parameter with this
	 * same name.
	 */
	private String confkey;
	private String runscript;
	private String filterCodeValue;
	private String filterNameValue;
	/**
	 * Spelled curentfilter here and in the servlet's request parameter, so the property and
	 * parameter names match exactly as written.
	 */
	private String curentfilter;
	private String descript;
	/**
	 * Kept as a String rather than a boolean, matching the field of the same name in
	 * CodeHelpObject.
	 */
	private String codeColIsStr;
	
	/**
     * 取selectlist
     * 
     * @return
     */ 
    public ArrayList getSelectlist()      {     
        return selectlist;      
    }      
    /** 
     * 设置selectlist 
     * 
     * @param selectlist
     */ 
    public void setSelectlist(ArrayList selectlist)      {     
        this.selectlist = selectlist;      
    }    
	  
    /**
     * 取mode
     * 
     * @return
     */ 
    public String getMode()      {     
        return mode;      
    }      
    /** 
     * 设置mode 
     * 
     * @param mode
     */ 
    public void setMode(String mode)      {     
        this.mode = mode;      
    }    
  

	/**
     * 取confkey
     * 
     * @return
     */ 
    public String getConfkey()      {     
        return confkey;      
    }      
    /** 
     * 设置confkey 
     * 
     * @param confkey
     */ 
    public void setConfkey(String confkey)      {     
        this.confkey = confkey;      
    }    
  
	 
    /**
     * 取runscript
     * 
     * @return
     */ 
    public String getRunscript()      {     
        return runscript;      
    }      
    /** 
     * 设置runscript 
     * 
     * @param runscript
     */ 
    public void setRunscript(String runscript)      {     
        this.runscript = runscript;      
    }

	
    /**
     * 取filterCodeValue
     * 
     * @return
     */ 
    public String getFilterCodeValue()      {     
        return filterCodeValue;      
    }      
    /** 
     * 设置filterCodeValue 
     * 
     * @param filterCodeValue
     */ 
    public void setFilterCodeValue(String filterCodeValue)      {     
        this.filterCodeValue = filterCodeValue;      
    }   
	
    /**
     * 取filterNameValue
     * 
     * @return
     */ 
    public String getFilterNameValue()      {     
        return filterNameValue;      
    }      
    /** 
     * 设置filterNameValue 
     * 
     * @param filterNameValue
     */ 
    public void setFilterNameValue(String filterNameValue)      {     
        this.filterNameValue = filterNameValue;      
    }   
	
    /**
     * 取curentfilter
     * 
     * @return
     */ 
    public String getCurentfilter()      {     
        return curentfilter;      
    }      
    /** 
     * 设置curentfilter 
     * 
     * @param curentfilter
     */ 
    public void setCurentfilter(String curentfilter)      {     
        this.curentfilter = curentfilter;      
    }    
    /**
     * 取descript
     * 
     * @return
     */ 
    public String getDescript()      {     
        return descript;      
    }      
    /** 
     * 设置descript 
     * 
     * @param descript
     */ 
    public void setDescript(String descript)      {     
        this.descript = descript;      
    }
    /**
     * 取codeColIsStr
     * 
     * @return
     */ 
    public String getCodeColIsStr()      {     
        return codeColIsStr;      
    }      
    /** 
     * 设置codeColIsStr 
     * 
     * @param codeColIsStr
     */ 
    public void setCodeColIsStr(String codeColIsStr)      {     
        this.codeColIsStr = codeColIsStr;      
    }

	/**
	 * Struts calls reset before it populates the form, so with this empty body a property missing
	 * from a request keeps its earlier value, or stays null on a fresh instance.
	 */
	public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
		
	}
	

}

package com.valvolia.web.dbf;

import com.valvolia.core.dbf.JDBField;
import com.valvolia.core.event.BaseValueObject;

import java.util.ArrayList;

/**
 * dbf系统信息. 
 */
public class DbfSysData extends BaseValueObject {
    /**
     * Stores the given references, not copies. DataExportServlet reads each recList entry as an
     * Object[] record matching these fields.
     */
    private JDBField[] dbFlds;
    private ArrayList recList;
    
    public DbfSysData(JDBField[] dbFlds,ArrayList recList){
        setDbFlds(dbFlds);
        setRecList(recList);
    }
    
    /**
     * @return Returns the dbFlds.
     */
    public JDBField[] getDbFlds() {
        return dbFlds;
    }
    /**
     * @param dbFlds The dbFlds to set.
     */
    public void setDbFlds(JDBField[] dbFlds) {
        this.dbFlds = dbFlds;
    }
    /**
     * @return Returns the recList.
     */
    public ArrayList getRecList() {
        return recList;
    }
    /**
     * @param recList The recList to set.
     */
    public void setRecList(ArrayList recList) {
        this.recList = recList;
    }
}

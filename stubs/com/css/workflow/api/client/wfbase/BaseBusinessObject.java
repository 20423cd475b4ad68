/*
 * Stand-in for the base class of workflow business objects
 * (com.css.workflow.api.client.wfbase.BaseBusinessObject). Subclasses are plain beans whose
 * setters are filled from a column map (TabDataToVO.dbmapToVO).
 */
package com.css.workflow.api.client.wfbase;

import java.io.Serializable;

public class BaseBusinessObject implements Serializable {
}

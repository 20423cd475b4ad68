/*
 * Test that decides whether a RowSet's data passes a condition.
 */
package com.valvolia.core.codecache;

import javax.sql.RowSet;

public interface Predicate {
  public boolean evaluate(RowSet data);
}

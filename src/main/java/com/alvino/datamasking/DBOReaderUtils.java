/*
 * Keeps, in a static map keyed by database and object name, a SelectStm record of the columns to
 * read for each database object. getValue has that record read row i and answers the named column;
 * close closes any open result set and drops the record, so columns must be added before values
 * are read.
 */
package com.alvino.datamasking;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.SQLException;
import java.util.HashMap;

public class DBOReaderUtils
{

  static HashMap dboMap = new HashMap();

  public static void addColumn(DatabaseObject dbo, String column)
  {
    SelectStm record = (SelectStm) dboMap.get(dboKey(dbo));
    if (record == null)
    {
      record = new SelectStm();
      record.dbo = dbo;
      record.cols.add(column);
      dboMap.put(dboKey(dbo), record);
    }
    else
      record.cols.add(column);
    // add a record for this column/dbo
  }

  public static void close(DatabaseObject dbo) throws SQLException
  {

    SelectStm record = (SelectStm) dboMap.get(dboKey(dbo));

    if (record == null)
    {
      return;
    }
    else if (record.rs != null)
    {
      record.rs.close();
    }
    dboMap.remove(dboKey(dbo));
  }

  public static Object getValue(DatabaseObject dbo, String colName, int i) throws SQLException
  {

    SelectStm record = (SelectStm) dboMap.get(dboKey(dbo));

    // No columns were ever added for this object, so there is no value to read.
    if (record == null)
      return null;

    record.readRow(i);
    return record.columnData.get(colName);

  }

  private static String dboKey(DatabaseObject dbo)
  {
    return dbo.getDatabase() + ":" + dbo.getName();
  }
}

package com.alvino.datamasking;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The AbstractCacheMaskingValue is a stub for implementing Masking values that need to 
 * keep a list of objects in order to produce the mask.
 */
public abstract class AbstractCacheMaskingValue extends MaskingAbstractValue
{
  ArrayList objectCache = null;

  /**
   * the DatabaseAccessor which obtains objects from the
   * sourceDB
   *
   * @return a DatabaseAccessor for the source database
   *
   * @throws MaskingValueException
   *           if database is unknown
   * @throws SQLException
   *           if database is not accessible.
   */
  protected DatabaseAccessor getSourceAccessor() throws MaskingValueException, SQLException
  {

    return getColumn().getTable().getAccessor();

  }

  /**
   * Returns the objectCache.
   * 
   * @return ArrayList
   */
  protected ArrayList getObjectCache()
  {
    return objectCache;
  }

  /**
   * Sets the objectCache.
   * 
   * @param objectCache
   *          The objectCache to set
   */
  protected void setObjectCache(ArrayList objectCache)
  {
    this.objectCache = objectCache;
  }

  /**
   * Initialise the local cache of Objects.
   * 
   * @param cacheSize
   *          the initial capacity of the cache; a negative value uses 1000.
   */
  protected void initObjectCache(int cacheSize)
  {
    if (cacheSize < 0)
      cacheSize = 1000;
    objectCache = new ArrayList(cacheSize);

  }

  /**
   * Add an object to the local cache.
   * 
   * @param o -
   *          object to add to cache.
   */
  protected void addObjectToCache(Object o)
  {
    getObjectCache().add(o);
  }

  /**
   * Shuffle the values in the object list.
   */
  public void shuffleValues()
  {
    Collections.shuffle(getObjectCache());
  }

  /**
   * Move the table pointer to the next row and if the end of table is reached,
   * move to start of table values.
   */
  protected void incrementRow()
  {

    row++;

    if (row >= getObjectCache().size())
      row = 0;
  }

}

/*
 * Fills a small cache-based masking value from the names table and draws twice as many values as
 * there are rows. This shows that one shuffle is drawn in order and repeats after the last row.
 */
package com.alvino.datamasking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * AbstractCacheMaskingValue: a value filled from its column's table through
 * getSourceAccessor draws the shuffled values in turn and starts again after the last.
 */
class AbstractCacheMaskingValueTest {

	/** A masking value drawing the first names of the table. */
	static class FirstNames extends AbstractCacheMaskingValue {
		protected String getXID() {
			return "first";
		}

		void fill() throws Exception {
			initObjectCache(-1);
			ResultSet rs = getSourceAccessor().executeResults("SELECT first FROM names");
			while (rs.next())
				addObjectToCache(rs.getString(1));
			rs.close();
			shuffleValues();
			// Resets row to the first cache entry, so drawing starts at the beginning of the
			// shuffled order.
			zeroOutRows();
		}

		Object next() {
			Object o = getObjectCache().get(row);
			incrementRow();
			return o;
		}
	}

	@Test
	void drawsTheShuffledCacheInTurn() throws Exception {
		FirstNames v = new FirstNames();
		v.setColumn(new IfxColumn("first", null, 2, MaskingTestSupport.namesTable("srv_lib_cache")));
		v.fill();
		Object[] drawn = new Object[6];
		for (int i = 0; i < drawn.length; i++)
			drawn[i] = v.next();
		assertEquals(new HashSet(Arrays.asList(new Object[] { "Ann", "Bob", "Cy" })), new HashSet(Arrays.asList(drawn).subList(0, 3)));
		// The second pass repeats the first in the same order, so the cache is not shuffled again
		// on wrap.
		assertEquals(Arrays.asList(drawn).subList(0, 3), Arrays.asList(drawn).subList(3, 6));
	}
}

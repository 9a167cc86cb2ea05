/*
 * A static factory for reference analyzers whose private constructor prevents instances;
 * createAnalyzer ignores the provider name and always builds the foreign-key analyzer on the given
 * accessor.
 */
package com.alvino.ifxstudio.api.reference;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

/**
 * Gives the reference analyzer for a database.
 */
public class ReferenceProviderRegistry {

	private ReferenceProviderRegistry() {
	}

	/**
	 * Creates an analyzer for the database of the accessor.
	 *
	 * @param accessor the database
	 * @param provider the name of a reference provider, or null for the default; the
	 *        only provider is the foreign-key analyzer, which every name gives
	 */
	public static ReferenceAnalyzer createAnalyzer(DatabaseAccessor accessor, String provider) {
		return new ReferenceAnalyzer(accessor);
	}
}

package com.alvino.ifxstudio.api.reference;

/**
 * Follows (and may stop) the reference search of a ReferenceAnalyzer.
 */
public interface ReferenceAnalyzerListener {

	/**
	 * Called before each object is searched.
	 *
	 * @param analyzer the analyzer searching
	 * @param object the object searched next, or null at the start
	 * @param done the number of objects searched so far
	 * @param total the number of objects to search
	 * @return false to stop the search
	 */
	boolean referenceSearchProgress(ReferenceAnalyzer analyzer, Object object, int done, int total);
}

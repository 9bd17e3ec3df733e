/*
 * Null-tolerant emptiness check: null and empty collections both count as empty.
 */
package com.alvinor.mtyg.util;

import java.util.Collection;

/** Collection checks. */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return c != null && !c.isEmpty();
	}
}

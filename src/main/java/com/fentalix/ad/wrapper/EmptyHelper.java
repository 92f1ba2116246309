/*
 * Declares no members; AdConfigFetcher keeps an instance.
 */
package com.fentalix.ad.wrapper;

public final class EmptyHelper {
}

/*
 * Single boolean check, which CheckTask evaluates on a background thread.
 */
package com.pelneto;

public interface Condition {
	boolean isSatisfied();
}

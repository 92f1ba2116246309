/*
 * Enumerates three feedback states for input: Correct, Animate and Wrong.
 */
package com.fentalix.common.view;

public enum InputFeedback {
	Correct,
	Animate,
	Wrong;
}

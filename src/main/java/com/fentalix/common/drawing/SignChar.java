package com.fentalix.common.drawing;

/**
 * One drawn character of the signature and the point it is drawn at.
 */
public final class SignChar {
	/**
	 * There are no setters, so moving a character means building a new SignChar.
	 */
	private String text;
	private int x;
	private int y;

	public SignChar(String text, int x, int y) {
		this.text = text;
		this.x = x;
		this.y = y;
	}

	public final String getText() {
		return text;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}

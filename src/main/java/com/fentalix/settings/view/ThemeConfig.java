package com.fentalix.settings.view;

/**
 * Look of the settings widgets, read when each widget is built. The defaults leave a widget
 * unstyled: resource ids of 0, text sizes of 0, null colour pairs and a button text colour of -1.
 * A colour pair holds the enabled colour, then the colour for every other state.
 */
public final class ThemeConfig {
	/**
	 * Widgets read these only when they are built. Set them before building widgets; a later
	 * change affects only new widgets.
	 */
	public static int checkBoxBackground = 0;

	public static int buttonBackground = 0;
	public static float buttonTextSize = 0;
	public static int buttonTextColor = -1;

	public static int editTextBackground = 0;
	public static float inputTextSize = 0;
	public static int[] inputTextColors = null;

	public static int imageResource = 0;

	public static int labelBackground = 0;
	public static float labelTextSize = 0;
	public static int[] labelTextColors = null;

	public static int radioButtonDrawable = 0;
	public static int radioGroupBackground = 0;

	public static float summaryTextSize = 0;
	public static int[] summaryTextColors = null;

	public static float titleTextSize = 0;
	public static int[] titleTextColors = null;
}

/*
 * Lets the user draw a pattern across a grid of cells by touch and hands the finished pattern to
 * an InputCallback as a digit string. Touch down clears the pattern. Each move runs detectCell,
 * which appends the cell under the finger, plus any cell jumped over, to both the pattern list and
 * the cellChecked marks. Touch up encodes the list and calls onSubmit. onDraw renders from the
 * same state: a line through the chosen cells, each cell's bitmaps by its mark and displayMode,
 * and arrows between consecutive cells. Throughout, a cell's row field sets its horizontal
 * position and its column field its vertical one.
 */
package com.fentalix.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentalix.common.drawing.PatternGrid;
import com.fentalix.ad.util.ResourceIds;
import com.fentalix.settings.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class LockPatternModuleSaver extends View {

	/**
	 * Each bitmap loaded through loadScaledBitmap is shrunk by this factor in both directions, so
	 * a 120 px wide drawable comes back 96 px wide.
	 */
	private static double bitmapScale = 0.8;

	private String tag = LockPatternModuleSaver.class.getSimpleName();

	private  InputCallback patternListener;
	private Paint bitmapPaint = new Paint();
	private Paint linePaint = new Paint();
	private Bitmap defaultButtonBitmap;
	private Bitmap touchedButtonBitmap;
	private Bitmap pointAreaDefault;
	private Bitmap pointAreaGreen;
	private Bitmap pointAreaRed;
	private Bitmap directionGreen;
	private Bitmap directionRed;
	/**
	 * Finger position where the trailing line segment ends; it is -1 until a touch or an animate
	 * start sets it.
	 */
	private float touchX = -1;
	private float touchY = -1;
	private float cellWidth;
	private float cellHeight;
	private int buttonWidth;
	private int buttonHeight;
	/**
	 * Indexed [column field][row field]. A true entry means the cell is already in pattern, so
	 * detectCell will not add it again.
	 */
	private boolean[][] cellChecked;

	/**
	 * Chooses the look onDraw gives checked cells and arrows; Wrong also forces the path and cells
	 * to show when stealthMode is on.
	 */
	private InputFeedback displayMode = InputFeedback.Correct;
	/**
	 * When true, onDraw hides the line, the arrows and the checked-cell look unless displayMode is
	 * Wrong.
	 */
	private boolean stealthMode = false;
	private boolean patternInProgress = false;
	/**
	 * Fraction of cell width used for line sizing. onDraw strokes at half of it, so with 200 px
	 * cells the line is 50 px wide.
	 */
	private float pathWidthRatio = 0.5f;
	/**
	 * Only the central share of each cell counts as a hit. With 200 px cells that is a 120 px band
	 * starting 40 px in, leaving 80 px gaps between neighbouring bands.
	 */
	private float hitAreaRatio = 0.6f;

	/**
	 * Reused on every frame; onDraw rewinds it before rebuilding the line.
	 */
	private final Path linePath = new Path();
	/**
	 * Dirty region for partial redraws during moves. Because it is a field, union in onTouchEvent
	 * adds to whatever it already holds.
	 */
	private final Rect invalidRect = new Rect();

	private ArrayList<PatternGrid> pattern;
	private boolean vibrateOnTouch;
	private Vibrator vibrator = null;

	public LockPatternModuleSaver(Context context) {
		this(context, null);
	}

	public LockPatternModuleSaver(Context context, AttributeSet attrs) {
		super(context, attrs);
		PatternGrid.getInstance(context).initGrid();
		// The vibration setting is read once here, so later changes to the preference reach only
		// views created afterwards.
		if (getContext() != null) {
			vibrateOnTouch = PreferenceHelper.getInstance(getContext())
					.getBoolean("touch_shake_switcher");
		}

		vibrator = (Vibrator) getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Sized [columnCount][rowCount] to match how cells are indexed by their column and row
		// fields.
		cellChecked = new boolean[PatternGrid.columnCount][PatternGrid.rowCount];
		// The capacity is the number of cells, since each cell can join the pattern once.
		pattern = new ArrayList<PatternGrid>(PatternGrid.columnCount
				* PatternGrid.rowCount);

		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setColor(Color.WHITE);
		// Half-transparent white line.
		linePaint.setAlpha(128);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);

		defaultButtonBitmap = loadScaledBitmap(ResourceIds.getDrawableRes(
				context, "lock_pattern_btn_derault"));
		touchedButtonBitmap = loadScaledBitmap(ResourceIds.getDrawableRes(
				context, "lock_pattern_btn_touch"));
		// The scaled default button sets the size used to center every cell bitmap and to place
		// the arrows in onDraw.
		buttonWidth = defaultButtonBitmap.getWidth();
		buttonHeight = defaultButtonBitmap.getHeight();

		pointAreaDefault = loadScaledBitmap(ResourceIds.getDrawableRes(context,
				"lock_pattern_point_area_default"));
		pointAreaGreen = loadScaledBitmap(ResourceIds.getDrawableRes(context,
				"lock_pattern_point_area_green"));
		pointAreaRed = loadScaledBitmap(ResourceIds.getDrawableRes(context,
				"lock_pattern_point_area_red"));
		directionGreen = loadScaledBitmap(ResourceIds.getDrawableRes(context,
				"lock_pattern_direction_green_up"));
		directionRed = loadScaledBitmap(ResourceIds.getDrawableRes(context,
				"lock_pattern_direction_red_up"));
	}

	/**
	 * Decodes the drawable and returns a filtered copy scaled by bitmapScale on both axes.
	 */
	private Bitmap loadScaledBitmap(int resID) {
		Resources res = getContext().getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res, resID);
		double scale = bitmapScale;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) scale, (float) scale);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Maps a point to a cell and, as a side effect, records it. Vertical bands are tested against
	 * the column field and horizontal bands against the row field. A point outside every band, or
	 * on a cell already checked, yields null. For a new cell, any skipped middle cell is added
	 * first, then the cell itself, and the cell is returned.
	 */
	private PatternGrid detectCell(float x, float y) {
		int columnHit = -1;
		int rowHit = -1;

		float cellHeight = this.cellHeight;
		float hitAreaHeight = hitAreaRatio * cellHeight;
		// With no padding and 200 px cells, the band starts 40 px into each cell, so index 1
		// accepts y from 240 to 360.
		final float hitYOffset = (cellHeight - hitAreaHeight) / 2f
				+ getPaddingTop();
		for (int i = 0; i < PatternGrid.columnCount; i++) {
			float hitAreaYStart = hitYOffset + i * cellHeight;
			if (y >= hitAreaYStart && y <= hitAreaYStart + hitAreaHeight) {
				columnHit = i;
				break;
			}
		}

		if (columnHit >= 0) {
			float cellWidth = this.cellWidth;
			float hitAreaWidth = hitAreaRatio * cellWidth;
			final float hitXOffset = (cellWidth - hitAreaWidth) / 2f
					+ getPaddingLeft();
			for (int i = 0; i < PatternGrid.rowCount; i++) {
				final float hitAreaXStart = hitXOffset + i * cellWidth;
				if (x >= hitAreaXStart && x <= hitAreaXStart + hitAreaWidth) {
					rowHit = i;
					break;
				}
			}

			if (rowHit < 0) {
				return null;
			}

			// Rejecting a checked cell keeps every cell to a single appearance in the pattern.
			if (cellChecked[columnHit][rowHit]) {
				return null;
			} else {
				PatternGrid cell = PatternGrid.getCell(columnHit, rowHit);
				PatternGrid fillInCell = null;
				if (cell != null && !pattern.isEmpty()) {
					PatternGrid lastCell = pattern.get(pattern.size() - 1);
					// dRow holds the change in the column field and dColumn the change in the row
					// field; the fill-in tests below use them that way.
					int dRow = cell.column - lastCell.column;
					int dColumn = cell.row - lastCell.row;

					// Given as (column, row): from (0,0) to (2,0) the fill-in becomes (1,0), and
					// to (2,2) it becomes (1,1). A move like (0,0) to (2,1) adjusts neither
					// coordinate, so the fill-in stays the last cell.
					int fillInColumn = lastCell.column;
					int fillInRow = lastCell.row;

					// add the skipped middle cell, if any
					if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
						fillInColumn = lastCell.column
								+ (dRow > 0 ? 1 : -1);
					}

					if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
						fillInRow = lastCell.row
								+ (dColumn > 0 ? 1 : -1);
					}

					fillInCell = PatternGrid.getCell(fillInColumn, fillInRow);

				}

				// When nothing was skipped, the fill-in is the last cell, which is already
				// checked, so only a real middle cell is added. It goes in before the hit cell to
				// keep the stroke's order.
				if (fillInCell != null && !cellChecked[fillInCell.column][fillInCell.row]) {
					addCellToPattern(fillInCell);
				}

				if (cell != null) {
					addCellToPattern(cell);
				}

				return cell;
			}
		}

		return null;
	}

	/**
	 * Clears only the marks. Callers clear pattern themselves when needed, and the animate branch
	 * of setDisplayMode keeps it.
	 */
	private void resetCellStates() {
		for (int i = 0; i < PatternGrid.columnCount; i++) {
			for (int j = 0; j < PatternGrid.rowCount; j++) {
				cellChecked[i][j] = false;
			}
		}
	}

	private void addCellToPattern(PatternGrid newCell) {
		// Marks and list change together, which detectCell and onDraw rely on to treat them as the
		// same set of cells.
		cellChecked[newCell.column][newCell.row] = true;
		pattern.add(newCell);

		if (patternListener != null) {
			patternToString(pattern);
		}
	}

	/**
	 * Encodes each cell as column field × 3 + row field and appends the numbers in order. Cells
	 * (0,0), (1,1), (2,2) give 0, 4, 8 and the string "048". When both fields stay in 0 to 2,
	 * every code is one digit. A null list gives an empty string.
	 */
	@SuppressWarnings({ "unchecked" })
	private static String patternToString(List pattern) {
		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();

		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			PatternGrid cell = (PatternGrid) pattern.get(i);
			res[i] = (byte) (cell.column * 3 + cell.row);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < res.length; i++) {
			sb.append(res[i]);
		}
		return sb.toString();
	}

	/**
	 * Center x for a horizontal index, which callers take from a cell's row field. Padding 10 and
	 * 200 px cells put index 1 at 10 + 200 + 100 = 310.
	 */
	private float getColumnX(int column) {
		return getPaddingLeft() + column * cellWidth + cellWidth / 2f;
	}

	/**
	 * Center y for a vertical index, taken from a cell's column field and worked out the same way.
	 */
	private float getRowY(int row) {
		return getPaddingTop() + row * cellHeight + cellHeight / 2f;
	}

	/**
	 * Animate needs a non-empty pattern, or it throws IllegalStateException. It moves the trailing
	 * point to the first cell's center and clears the marks but keeps the list, so the line is
	 * drawn over cells that look unchecked. Every mode triggers a full redraw.
	 */
	public final void setDisplayMode(InputFeedback displayMode) {
		this.displayMode = displayMode;
		if (displayMode == InputFeedback.Animate) {
			if (pattern.size() == 0) {
				throw new IllegalStateException(
						"you must have a pattern to "
								+ "animate if you want to set the display mode to animate");
			}
			PatternGrid cell = pattern.get(0);
			touchX = getColumnX(cell.row);
			touchY = getRowY(cell.column);
			resetCellStates();
		}

		invalidate();
	}

	public final void setPatternListener(InputCallback patternListener) {
		this.patternListener = patternListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws three layers in order: the line beneath everything, then each cell's background
		// and button, then the direction arrows on top.
		final ArrayList<PatternGrid> pattern = this.pattern;
		final int count = pattern.size();
		final boolean[][] cellChecked = this.cellChecked;
		final float cellWidth = this.cellWidth;
		final float cellHeight = this.cellHeight;
		final float squareWidth = cellWidth * pathWidthRatio;
		// Stroke width is cellWidth × pathWidthRatio × 0.5, a quarter of the cell width at the
		// default ratio.
		linePaint.setStrokeWidth(0.5f * squareWidth);
		final Path currentPath = linePath;
		currentPath.rewind();
		boolean drawPath = !stealthMode || displayMode == InputFeedback.Wrong;
		if (drawPath) {
			boolean anyCircles = false;
			for (int i = 0; i < count; i++) {
				PatternGrid cell = pattern.get(i);
				final float centerX = getColumnX(cell.row);
				final float centerY = getRowY(cell.column);
				if (i == 0) {
					currentPath.moveTo(centerX, centerY);
				} else {
					currentPath.lineTo(centerX, centerY);
				}
				anyCircles = true;
			}

			// The extra segment to the finger, or when animating to the point setDisplayMode
			// placed, is drawn only once a cell exists to start from.
			if (patternInProgress || displayMode == InputFeedback.Animate) {
				if (anyCircles) {
					currentPath.lineTo(touchX, touchY);
				}
			}
			canvas.drawPath(currentPath, linePaint);
		}

		Bitmap backgroundBitmap = null;
		for (int i = 0; i < PatternGrid.columnCount; i++) {
			float topY = getPaddingTop() + i * cellHeight;
			for (int j = 0; j < PatternGrid.rowCount; j++) {
				float leftX = getPaddingLeft() + j * cellWidth;
				int startx = (int) leftX;
				int starty = (int) topY;
				Bitmap button;
				boolean cellIsChecked = cellChecked[i][j];
				// A checked cell shows green with the touched button while drawing, red when
				// Wrong, and green otherwise; any other mode throws. Cells hidden by stealth mode
				// and unchecked cells use the default look.
				if (cellIsChecked && (!stealthMode || displayMode == InputFeedback.Wrong)) {
					if (patternInProgress) {
						backgroundBitmap = pointAreaGreen;
						button = touchedButtonBitmap;
					} else if (displayMode == InputFeedback.Wrong) {
						backgroundBitmap = pointAreaRed;
						button = defaultButtonBitmap;
					} else if (displayMode == InputFeedback.Correct
							|| displayMode == InputFeedback.Animate) {
						backgroundBitmap = pointAreaGreen;
						button = defaultButtonBitmap;
					} else {
						throw new IllegalStateException("unknown display mode "
								+ displayMode);
					}

				} else {
					backgroundBitmap = pointAreaDefault;
					button = defaultButtonBitmap;
				}

				int w = (int) this.cellWidth;
				int h = (int) this.cellHeight;
				int iw = buttonWidth;
				int ih = buttonHeight;
				// Centers the button in the cell: a 200 px cell and an 80 px button give an offset
				// of 60. The background uses the same offset, so it is centered only when it
				// matches the button's size.
				int cw = (w - iw) / 2;
				int ch = (h - ih) / 2;
				canvas.drawBitmap(backgroundBitmap, startx + cw, starty + ch,
						bitmapPaint);
				canvas.drawBitmap(button, startx + cw, starty + ch, bitmapPaint);
			}
		}

		if (drawPath) {
			// One arrow per consecutive pair, so n cells give n − 1 arrows, all colored by
			// displayMode.
			for (int i = 0; i < count - 1; i++) {
				PatternGrid cell = pattern.get(i);
				PatternGrid next = pattern.get(i + 1);
				// Top-left corner of the cell, not its center; the arrow is offset from here the
				// same way as the buttons.
				float x = getPaddingLeft() + cell.row
						* cellWidth;
				float y = getPaddingTop() + cell.column
						* cellHeight;
				boolean isGreen = (displayMode != InputFeedback.Wrong);
				int dColumn = next.column - cell.column;
				int dRow = next.row - cell.row;
				int w = (int) this.cellWidth;
				int h = (int) this.cellHeight;
				int iw = buttonWidth;
				int ih = buttonHeight;
				int cw = (w - iw) / 2;
				int ch = (h - ih) / 2;
				Bitmap directionRuler;
				if (isGreen) {
					directionRuler = directionGreen;
				} else {
					directionRuler = directionRed;
				}
				Matrix matrix = new Matrix();
				int areaWidth = pointAreaDefault.getWidth();
				int areaHeight = pointAreaDefault.getHeight();

				// The change in the column field acts as the y step and the change in the row
				// field as the x step. One cell right gives angle 0 and a 90° rotation; one cell
				// down gives 90° and a 180° rotation.
				float angle = (float) java.lang.Math.atan2(dColumn, dRow);
				float degree = -(90f + (float) Math.toDegrees(angle));
				// Pre-concatenation means the last call acts on points first. The arrow is
				// centered across the area width, then rotated about the area's center, then
				// shifted to the cell's button position.
				matrix.setTranslate(x + cw, y + ch);// translate
				matrix.preRotate(-degree, areaWidth / 2f, areaHeight / 2f);
				matrix.preTranslate((areaWidth - directionRuler.getWidth()) / 2f,
						0f);

				canvas.drawBitmap(directionRuler, matrix, bitmapPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		// Forces a square of the smaller offered size; the measure-spec modes are not consulted.
		final int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		final int width = w - getPaddingLeft() - getPaddingRight();
		// The horizontal count is rowCount and the vertical count is columnCount. Integer division
		// truncates before the value becomes float, so 500 px across a rowCount of 3 gives 166.
		cellWidth = width / PatternGrid.rowCount;

		final int height = h - getPaddingTop() - getPaddingBottom();
		cellHeight = height / PatternGrid.columnCount;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final float x = event.getX();
		final float y = event.getY();
		// Returns true for down, move and up, and false for any other action, such as cancel,
		// which changes nothing here.
		boolean handled = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press always starts from an empty pattern in Correct mode, even if it misses
			// every cell.
			pattern.clear();
			resetCellStates();
			displayMode = InputFeedback.Correct;
			invalidate();
			handled = true;
			// A hit here already adds the cell. onReset and vibration happen only when a listener
			// is set; without one, patternInProgress keeps its old value.
			PatternGrid hitCell = detectCell(x, y);
			if (hitCell != null && patternListener != null) {
				patternInProgress = true;
				displayMode = InputFeedback.Correct;
				patternListener.onReset();
				if (vibrateOnTouch) {
					vibrator.vibrate(50);
				}
			} else if (patternListener != null) {
				patternInProgress = false;
			}
			touchX = x;
			touchY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// The size before detection lets numCircles count the cells this move added: one, or
			// two when a middle cell was filled in.
			final int patternSizePreHitDetect = pattern.size();
			PatternGrid hitCell_ = detectCell(x, y);

			final int patternSize = pattern.size();
			// A size of exactly 1 after a hit means this move added the first cell, so the press
			// began outside every cell and drawing starts now.
			if (hitCell_ != null && patternListener != null && patternSize == 1) {
				patternInProgress = true;
				patternListener.onReset();
			}

			final float dx = Math.abs(x - touchX);
			final float dy = Math.abs(y - touchY);
			// Movements whose summed x and y change is at most 1% of the cell width are ignored;
			// with 200 px cells that is 2 px.
			if (dx + dy > cellWidth * 0.01f) {
				float oldX = touchX;
				float oldY = touchY;
				touchX = x;
				touchY = y;
				// Before drawing starts, or with no cells, the whole view is redrawn; otherwise
				// only the changed area is.
				if (!patternInProgress || patternSize <= 0) {
					invalidate();
				} else {
					ArrayList<PatternGrid> pattern = this.pattern;
					float cellWidth = this.cellWidth;
					float cellHeight = this.cellHeight;
					// Equals the stroke width onDraw uses, so the margin covers the thick line
					// around the old segment.
					float accumulatedDirtyArea = cellWidth * pathWidthRatio * 0.5f;
					PatternGrid lastCell = pattern.get(patternSize - 1);

					float lastCellCenterX = getColumnX(lastCell.row);
					float lastCellCenterY = getRowY(lastCell.column);

					final Rect invalidRect = this.invalidRect;

					float left = (lastCellCenterX < oldX ? lastCellCenterX
							: oldX);
					float top = (lastCellCenterY < oldY ? lastCellCenterY
							: oldY);
					float right = (lastCellCenterX > oldX ? lastCellCenterX
							: oldX);
					float bottom = (lastCellCenterY > oldY ? lastCellCenterY
							: oldY);

					// Adds the box from the last cell's center to the previous finger point, where
					// the old trailing segment was drawn.
					invalidRect.union((int) (left - accumulatedDirtyArea),
							(int) (top - accumulatedDirtyArea),
							(int) (right + accumulatedDirtyArea),
							(int) (bottom + accumulatedDirtyArea));

					if (hitCell_ != null) {
						if (vibrateOnTouch) {
							vibrator.vibrate(50);
						}
						final float currentCellCenterX = getColumnX(hitCell_.row);
						final float currentCellCenterY = getRowY(hitCell_.column);
						int numCircles = patternSize
								- patternSizePreHitDetect;
						// With one cell, only that cell's area is redrawn; set replaces the box
						// built above.
						if (patternSize < 2) {
							invalidRect.set(
									(int) (currentCellCenterX - cellWidth / 2f),
									(int) (currentCellCenterY - cellHeight / 2f),
									(int) (currentCellCenterX + cellWidth / 2f),
									(int) (currentCellCenterY + cellHeight / 2f));
						} else {
							// This is the cell before the ones this move added: going from 2 to 4
							// cells gives numCircles 2 and index 1. The box spans from it to the
							// new cell and replaces the earlier box.
							PatternGrid circleCell = pattern.get(patternSize - 1
									- numCircles);
							final float circleX = getColumnX(circleCell.row);
							final float circleY = getRowY(circleCell.column);

							left = (currentCellCenterX < circleX ? currentCellCenterX
									: circleX);
							top = (currentCellCenterY < circleY ? currentCellCenterY
									: circleY);
							bottom = (currentCellCenterY > circleY ? currentCellCenterY
									: circleY);
							right = (currentCellCenterX > circleX ? currentCellCenterX
									: circleX);

							// left, top, right, bottom are the centers of the
							// two cells; add half a cell on each side to
							// invalidate the area around both of them.
							float widthOffset = cellWidth / 2f;
							float heightOffset = cellHeight / 2f;
							invalidRect.set((int) (left - widthOffset),
									(int) (top - heightOffset),
									(int) (right + widthOffset),
									(int) (bottom + heightOffset));
						}
					}
					invalidate(invalidRect);
				}
			}

			handled = true;
			break;

		case MotionEvent.ACTION_UP:
			// The pattern is submitted, and drawing marked finished, only when cells exist and a
			// listener is set; otherwise patternInProgress keeps its value.
			if (!pattern.isEmpty() && patternListener != null) {
				patternInProgress = false;
				String pattResult = patternToString(pattern);
				patternListener.onSubmit(pattResult);
			}

			handled = true;
			break;
		}
		return handled;
	}
}

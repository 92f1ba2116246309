/*
 * Tilts each Gallery child around the Y axis by how far its centre lies from the gallery's centre,
 * capped at 60 degrees, and moves less-tilted children nearer. onSizeChanged stores the centre,
 * getChildStaticTransformation picks the angle, and transformImageBitmap builds the Camera matrix.
 */
package com.fentalix.livewallpaper.selector;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryFlow extends Gallery {
	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mCamera = new Camera();
		// 最大旋转角度
		mMaxRotationAngle = 60;
		// 靠近中心时的Z轴平移量
		mMaxZoom = -300;
		// Without this, Gallery never calls getChildStaticTransformation.
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCamera = new Camera();
		mMaxRotationAngle = 60;
		mMaxZoom = -300;
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context) {
		super(context);
		mCamera = new Camera();
		mMaxRotationAngle = 60;
		mMaxZoom = -300;
		this.setStaticTransformationsEnabled(true);
	}

	/**
	 * Horizontal centre of the padded area; it stays 0 until the first size change.
	 */
	private int mCenter;

	private Camera mCamera;

	private int mMaxRotationAngle;

	private int mMaxZoom;

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		// 这里表示旋转的角度和当前view在屏幕的x坐标有关系,并且旋转角度不能超过最大旋转角度
		// 旋转角度=（屏幕的中心点-当前View的中心点）/当前View的宽度* 最大旋转角度
		int rotationAngle = 0;
		// 清空之前的Transformation
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// 如果该View在屏幕的中心， 则不进行旋转
		if (childCenter == mCenter) {
			// Children must be ImageViews, or this cast throws.
			transformImageBitmap((ImageView) child, t, 0);
		} else {
			// Example: with centre 240, a child centred at 140 and 100 wide gives (100/100)*60 =
			// 60, and a child centred at 40 gives 120, clamped to 60. The sign gives the tilt
			// direction.
			rotationAngle = (int) (((float) (mCenter - childCenter) / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			}
			transformImageBitmap((ImageView) child, t, rotationAngle);
		}
		return true;
	}

	private void transformImageBitmap(ImageView child, Transformation t,
			int rotationAngle) {
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);
		// Net depth is 100 - 300 = -200 for an untilted child, 100 - 300 + 60 = -140 at 40
		// degrees, and +100 at the full 60 degrees, where no zoom is added.
		mCamera.translate(0.0f, 0.0f, 100.0f);
		// As the angle of the view gets less, zoom in
		if (rotation < mMaxRotationAngle) {
			float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// Pre- and post-translating by half the layout size pivots the rotation on the child's
		// centre rather than its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}

	/*
	 * 确定容器的中心点
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 容器中心的x坐标
		mCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}
}

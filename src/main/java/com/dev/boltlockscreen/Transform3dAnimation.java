/*
 * Applies a lasting transform (rotation, scale, translation and alpha) to a view through the
 * view-animation system. forView gives each view one zero-length, fill-after Animation held in a
 * weak map, and applyTransformation writes the current properties into the Transformation.
 * computeMatrix builds the matrix around a pivot and computeBounds maps the view rect through it.
 * The setter compares bounds from before and after a change and invalidates the parent area
 * covering both.
 */
package com.dev.boltlockscreen;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class Transform3dAnimation extends Animation {
	public static final boolean LEGACY_SDK = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
	private final WeakReference<View> viewRef;
	private float scaleX = 1;
	private float scaleY = 1;
	private final Camera camera = new Camera();
	private float rotationX;
	private float rotationY;
	private float rotationZ;
	private float pivotX;
	private float pivotY;
	private boolean hasPivot;
	private float translationX;
	private float translationY;
	private float alpha = 1;

	private final RectF viewRect = new RectF();
	private final RectF dirtyRect = new RectF();
	private final Matrix matrix = new Matrix();

	private static final WeakHashMap<View, Transform3dAnimation> animatorsByView = new WeakHashMap<View, Transform3dAnimation>();

	private Transform3dAnimation(final View view) {
		// Zero duration with fillAfter keeps the last transformation applied after the animation
		// ends, so values that are set stay in effect.
		setDuration(0);
		setFillAfter(true);
		view.setAnimation(this);
		this.viewRef = new WeakReference<View>(view);
	}

	public static Transform3dAnimation forView(final View view) {
		Transform3dAnimation animator = animatorsByView.get(view);
		// A cached animator is reused only while it is still the view's current animation; if
		// another animation replaced it, a fresh one is attached.
		if (animator == null || animator != view.getAnimation()) {
			animator = new Transform3dAnimation(view);
			animatorsByView.put(view, animator);
		}
		return animator;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
		final View view = viewRef.get();
		if (view != null) {
			transformation.setAlpha(alpha);
			computeMatrix(transformation.getMatrix(), view);
		}
	}

	private void computeMatrix(final Matrix matrix, final View view) {
		// Calculate pivot
		final float width = view.getWidth();
		final float height = view.getHeight();
		// Without an explicit pivot the view center is used, for example 50,25 for a 100x50 view.
		float pivotX = this.hasPivot ? this.pivotX : width / 2;
		float pivotY = this.hasPivot ? this.pivotY : height / 2;
		// Calculate camera rotations.
		final float rotationX = this.rotationX;
		final float rotationY = this.rotationY;
		final float rotationZ = this.rotationZ;
		// Calculate the 3D matrix.
		if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
			final Camera camera = this.camera;
			camera.save();

			camera.rotateX(rotationX);
			camera.rotateY(rotationY);
			camera.rotateZ(-rotationZ);
			camera.getMatrix(matrix);
			camera.restore();

			// Shifting to the pivot before the rotation and back after it makes the view turn
			// around the pivot rather than the top-left corner.
			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
		}
		// Calculate the scale matrix.
		final float scaleX = this.scaleX;
		final float scaleY = this.scaleY;
		if (scaleX != 1 || scaleY != 1) {
			matrix.postScale(scaleX, scaleY);
			// Offsets the scale so the pivot stays fixed: with width 100, pivot 50 and scaleX 2,
			// dx = -(0.5)*(200-100) = -50, which moves the point at 50 (scaled to 100) back to 50.
			final float dx = -(pivotX / width) * ((scaleX * width) - width);
			final float dy = -(pivotY / height) * ((scaleY * height) - height);
			matrix.postTranslate(dx, dy);
		}
		// Calculate the translation matrix.
		final float tx = translationX;
		final float ty = translationY;
		matrix.postTranslate(tx, ty);
	}

	private void computeBounds(final RectF rect, final View view) {
		rect.set(0, 0, view.getWidth(), view.getHeight());
		final Matrix matrix = this.matrix;
		matrix.reset();
		computeMatrix(matrix, view);
		matrix.mapRect(rect);
		// The mapped rect is relative to the view, so it is shifted into parent coordinates.
		rect.offset(view.getLeft(), view.getTop());

		// Straighten bounds' rect.
		if (rect.right < rect.left) {
			final float f = rect.left;
			rect.left = rect.right;
			rect.right = f;
		}
		if (rect.bottom < rect.top) {
			final float f = rect.top;
			rect.top = rect.bottom;
			rect.bottom = f;
		}
	}

	private void updateBounds() {
		final View view = viewRef.get();
		if (view != null) {
			computeBounds(viewRect, view);
		}
	}

	private void invalidateView() {
		final View view = viewRef.get();
		if (view != null) {
			final View parent = (View) view.getParent();
			if (parent != null) {
				final RectF dirtyRect = this.dirtyRect;
				computeBounds(dirtyRect, view);
				dirtyRect.union(viewRect);
				// Rounded outward so the invalidated integer area fully covers the fractional
				// bounds.
				parent.invalidate((int) Math.floor(dirtyRect.left), (int) Math.floor(dirtyRect.top), (int) Math.ceil(dirtyRect.right),
						(int) Math.ceil(dirtyRect.bottom));
			}
		}
	}

	// Properties.

	public void setTranslationY(float translationY) {
		if (this.translationY != translationY) {
			// The old bounds are captured before the value changes and joined with the new ones in
			// invalidateView, so the parent redraws both where the view was and where it is now.
			updateBounds();
			this.translationY = translationY;
			invalidateView();
		}
	}
}

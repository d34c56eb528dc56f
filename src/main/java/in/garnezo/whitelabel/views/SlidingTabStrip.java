/*
 * Draws the selection indicator under a horizontal row of tab views. onPageScrolled stores the
 * page position and scroll offset and then invalidates, and onDraw slides and colour-blends the
 * indicator between the selected child and the next one. Colours come from a custom TabColorizer
 * when one is set, otherwise from an internal colorizer that cycles through an array.
 * setSelectedIndicatorColors clears the custom colorizer. A bottom border in the theme foreground
 * colour at low alpha is drawn across the full width.
 */
package in.garnezo.whitelabel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

	private final int bottomBorderThickness;
	private final Paint bottomBorderPaint;

	private final int selectedIndicatorThickness;
	private final Paint selectedIndicatorPaint;

	private final int bottomBorderColor;
	private final SlidingTabColorizer defaultColorizer;
	private SlidingTabLayout.TabColorizer customColorizer;

	private int selectedPosition;
	private float positionOffset;

	SlidingTabStrip(Context context) {
		this(context, null);
	}

	void setCustomColorizer(SlidingTabLayout.TabColorizer customColorizer) {
		this.customColorizer = customColorizer;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;
		// Thick colored underline below the current selection
		if (childCount > 0) {

			// selectedPosition must be a valid child index, and onPageScrolled is its only setter.
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			// The default colorizer starts with an empty array, and position % 0 throws, so
			// colours must be supplied through setSelectedIndicatorColors before drawing with tabs
			// unless a custom colorizer is set.
			int color = tabColorizer.getIndicatorColor(selectedPosition);

			if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					color = blendColors(nextColor, color, positionOffset);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(selectedPosition + 1);
				// Linear interpolation between the tab edges: at offset 0.25, with the selected
				// tab's left edge at 0 and the next tab's at 200, the indicator's left edge is 50.
				left = (int) (positionOffset * nextTitle.getLeft() +
				              (1.0f - positionOffset) * left);
				right = (int) (positionOffset * nextTitle.getRight() +
				               (1.0f - positionOffset) * right);
			}
            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
        }

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
	}

	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; without this call the indicator would never be
		// painted.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		final int themeForegroundColor = outValue.data;

		// Keeps the foreground RGB with alpha 0x26, which is 38 out of 255, or about 15 percent
		// opacity.
		bottomBorderColor = setColorAlpha(themeForegroundColor, (byte)0x26);
		defaultColorizer = new SlidingTabColorizer();
		defaultColorizer.setColors(new int[0]);
		// Zero density-independent pixels, so the border rectangle has no height.
		bottomBorderThickness = (int)(0 * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(bottomBorderColor);

		// 3 dp converted to pixels; a density of 2.0 gives 6 pixels.
		selectedIndicatorThickness = (int)(3 * density);
		selectedIndicatorPaint = new Paint();
	}

	void setSelectedIndicatorColors(int... colors) {
		customColorizer = null;
		defaultColorizer.setColors(colors);
		invalidate();
	}

	void onPageScrolled(int position, float positionOffset) {
		this.selectedPosition = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	private static int setColorAlpha(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Weights color1 by ratio and drops alpha, so the result is opaque. Blending red and blue at
	 * 0.5 gives (127, 0, 127).
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	private static class SlidingTabColorizer implements SlidingTabLayout.TabColorizer {

		private int[] colors;

		@Override
		public final int getIndicatorColor(int position) {
			// The modulo wraps positions around the array: with three colours, position 4 uses
			// colors[1].
			return colors[position % colors.length];
		}

		void setColors(int... colors) {
			this.colors = colors;
		}

	}

}

/*
 * Draws a circular progress indicator from attributes read once in the constructor: a background
 * ring, then an arc from angle 0 covering progress over max of 360 degrees, and, for STROKE, a
 * centred whole-number percent. setProgress clamps the value and calls postInvalidate, so a worker
 * thread can feed it while onDraw runs on the UI thread. All geometry uses the width only, so a
 * view taller than wide draws in its top square.
 */
package com.alvinor.mtyg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvinor.mtyg.R;

/** A ring (STROKE) or pie (FILL) progress indicator with optional percent text. */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * Width, style and colour carry over between draw steps, so the arc keeps the ring's stroke
	 * width and the text step resets all three.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int roundColor;
	private final int roundProgressColor;
	private final int textColor;
	private final float textSize;
	private final float roundWidth;
	private final int max;
	private final boolean textIsDisplayable;
	private final int style;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// Pulls the circle in by half the stroke so the ring's outer edge meets the view edge:
		// width 100 and roundWidth 5 give centre 50 and radius 47.5.
		float radius = centre - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// Float maths: 1 of max 3 sweeps 120 degrees. Angle 0 is three o'clock and drawArc sweeps
		// clockwise.
		float sweep = 360f * progress / max;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, 0, sweep, true, paint);
		} else {
			canvas.drawArc(oval, 0, sweep, false, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// Truncated, not rounded: 2 of 3 shows 66%.
			String text = (int) (100f * progress / max) + "%";
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
	}

	/** May be called from any thread. */
	public synchronized void setProgress(int progress) {
		// 150 with max 100 draws a full circle at 100%; -5 draws no arc and 0%.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}

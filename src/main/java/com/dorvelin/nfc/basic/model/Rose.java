package com.dorvelin.nfc.basic.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Compass rose: a circle with a needle and an "N" that point north, turned by the heading given
 * to setDirection (degrees from north, as the orientation sensor reports it).
 */
public class Rose extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int direction;

	public Rose(Context context) {
		super(context);
	}

	public void setDirection(int direction) {
		this.direction = direction;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.8f;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius / 40);
		paint.setColor(Color.DKGRAY);
		canvas.drawCircle(cx, cy, radius, paint);

		// North is turned against the heading, so it stays pointing to the real north.
		canvas.rotate(-direction, cx, cy);
		paint.setStrokeWidth(radius / 20);
		paint.setColor(Color.RED);
		canvas.drawLine(cx, cy, cx, cy - radius * 0.7f, paint);
		paint.setColor(Color.DKGRAY);
		canvas.drawLine(cx, cy, cx, cy + radius * 0.7f, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius / 5);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.RED);
		canvas.drawText("N", cx, cy - radius * 0.75f, paint);
	}
}

package com.evrotia.diylock.widget.shapeimageview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture inside the outline of an SVG shape read from a raw
 * resource, scaled to fit the view and centred. A bitmap picture is painted through a
 * BitmapShader; any other drawable is clipped to the outline. A border can be stroked along the
 * outline: setBorderShow(true) gives the default translucent white, setBorderColor any colour
 * (a fully transparent colour hides it).
 *
 * Only the path data of the SVG's path elements is read (absolute commands M L C Q Z, as the
 * raw/svg_* files use), together with its viewBox.
 */
public class ShaderImageView extends ImageView {

	private static final int DEFAULT_BORDER_COLOR = 0x3FFFFFFF;
	private static final float BORDER_WIDTH_DP = 2f;

	private final SvgShape mShape;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mDrawPath = new Path();
	private final Matrix mMatrix = new Matrix();
	private final RectF mDst = new RectF();
	private int mBorderColor = Color.TRANSPARENT;

	public ShaderImageView(Context context, int svgResId) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
		mShape = loadShape(getResources(), svgResId);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density);
	}

	public void setBorderShow(boolean show) {
		setBorderColor(show ? DEFAULT_BORDER_COLOR : Color.TRANSPARENT);
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = mBorderPaint.getStrokeWidth();
		mDst.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
				getWidth() - getPaddingRight() - stroke / 2, getHeight() - getPaddingBottom() - stroke / 2);
		if (mDst.width() <= 0 || mDst.height() <= 0) {
			return;
		}
		mMatrix.setRectToRect(mShape.viewBox, mDst, Matrix.ScaleToFit.CENTER);
		mShape.path.transform(mMatrix, mDrawPath);

		Drawable drawable = getDrawable();
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		if (bitmap != null) {
			// Bitmap pixels -> drawable bounds -> view, as ImageView would draw it.
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix local = new Matrix();
			local.setScale(drawable.getBounds().width() / (float) bitmap.getWidth(),
					drawable.getBounds().height() / (float) bitmap.getHeight());
			local.postConcat(getImageMatrix());
			local.postTranslate(getPaddingLeft(), getPaddingTop());
			shader.setLocalMatrix(local);
			mBitmapPaint.setShader(shader);
			canvas.drawPath(mDrawPath, mBitmapPaint);
		} else if (drawable != null) {
			canvas.save();
			canvas.clipPath(mDrawPath);
			super.onDraw(canvas);
			canvas.restore();
		}

		if (Color.alpha(mBorderColor) != 0) {
			mBorderPaint.setColor(mBorderColor);
			canvas.drawPath(mDrawPath, mBorderPaint);
		}
	}

	private static SvgShape loadShape(Resources res, int resId) {
		try {
			return parseSvg(readAll(res.openRawResource(resId)));
		} catch (IOException e) {
			throw new Resources.NotFoundException("cannot read svg " + resId + ": " + e);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static final Pattern PATH_D = Pattern.compile("<path\\b[^>]*?\\sd\\s*=\\s*[\"']([^\"']*)[\"']");
	private static final Pattern VIEW_BOX = Pattern.compile("viewBox\\s*=\\s*[\"']([^\"']*)[\"']");
	private static final Pattern TOKEN = Pattern.compile("[MLCQZ]|-?[0-9.]+");

	private static SvgShape parseSvg(String svg) {
		Path path = new Path();
		Matcher m = PATH_D.matcher(svg);
		while (m.find()) {
			path.addPath(parsePathData(m.group(1)));
		}
		m = VIEW_BOX.matcher(svg);
		m.find();
		String[] v = m.group(1).trim().split("[\\s,]+");
		float x = Float.parseFloat(v[0]);
		float y = Float.parseFloat(v[1]);
		return new SvgShape(path, new RectF(x, y, x + Float.parseFloat(v[2]), y + Float.parseFloat(v[3])));
	}

	/**
	 * Reads SVG path data made of absolute M, L, C, Q and Z commands; numbers after a command's
	 * own repeat it (after M they are line-tos).
	 */
	private static Path parsePathData(String d) {
		Path p = new Path();
		Matcher m = TOKEN.matcher(d);
		char cmd = 0;
		float[] n = new float[6];
		int count = 0;
		while (m.find()) {
			String t = m.group();
			char c = t.charAt(0);
			if (Character.isLetter(c)) {
				cmd = c;
				count = 0;
				if (cmd == 'Z') {
					p.close();
				}
				continue;
			}
			n[count++] = Float.parseFloat(t);
			if (cmd == 'M' && count == 2) {
				p.moveTo(n[0], n[1]);
				cmd = 'L';
			} else if (cmd == 'L' && count == 2) {
				p.lineTo(n[0], n[1]);
			} else if (cmd == 'Q' && count == 4) {
				p.quadTo(n[0], n[1], n[2], n[3]);
			} else if (cmd == 'C' && count == 6) {
				p.cubicTo(n[0], n[1], n[2], n[3], n[4], n[5]);
			} else {
				continue;
			}
			count = 0;
		}
		return p;
	}

	private static class SvgShape {
		final Path path;
		final RectF viewBox;

		SvgShape(Path path, RectF viewBox) {
			this.path = path;
			this.viewBox = viewBox;
		}
	}
}

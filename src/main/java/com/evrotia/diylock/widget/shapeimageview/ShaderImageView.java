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
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture inside the outline of an SVG shape read from a raw
 * resource, scaled to fit the view and centred. A bitmap picture is painted through a
 * BitmapShader; any other drawable is clipped to the outline. A border can be stroked along the
 * outline: setBorderShow(true) gives the default translucent white, setBorderColor any colour
 * (a fully transparent colour hides it).
 *
 * Only the path data of the SVG's path elements is read (commands M L H V C Q Z, absolute or
 * relative), together with its viewBox (or width and height).
 */
public class ShaderImageView extends ImageView {

	private static final String TAG = "ShaderImageView";
	private static final int DEFAULT_BORDER_COLOR = 0x3FFFFFFF;
	private static final float BORDER_WIDTH_DP = 2f;

	/** Parsed outlines by raw resource id; the paths are only read after parsing. */
	private static final SparseArray<SvgShape> sShapes = new SparseArray<SvgShape>();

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
		if (mShape == null) {
			super.onDraw(canvas);
			return;
		}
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
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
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
		synchronized (sShapes) {
			SvgShape shape = sShapes.get(resId);
			if (shape == null) {
				try {
					shape = parseSvg(readAll(res.openRawResource(resId)));
				} catch (Exception e) {
					Log.w(TAG, "cannot read svg " + resId + ": " + e);
				}
				if (shape != null) {
					sShapes.put(resId, shape);
				}
			}
			return shape;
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
	private static final Pattern WIDTH = Pattern.compile("<svg\\b[^>]*?\\swidth\\s*=\\s*[\"']([0-9.]+)");
	private static final Pattern HEIGHT = Pattern.compile("<svg\\b[^>]*?\\sheight\\s*=\\s*[\"']([0-9.]+)");

	/** Null when the text has no path data. */
	static SvgShape parseSvg(String svg) {
		Path path = new Path();
		boolean any = false;
		Matcher m = PATH_D.matcher(svg);
		while (m.find()) {
			path.addPath(parsePathData(m.group(1)));
			any = true;
		}
		if (!any) {
			return null;
		}
		RectF box = null;
		m = VIEW_BOX.matcher(svg);
		if (m.find()) {
			String[] v = m.group(1).trim().split("[\\s,]+");
			if (v.length == 4) {
				float x = Float.parseFloat(v[0]);
				float y = Float.parseFloat(v[1]);
				box = new RectF(x, y, x + Float.parseFloat(v[2]), y + Float.parseFloat(v[3]));
			}
		}
		if (box == null) {
			Matcher w = WIDTH.matcher(svg);
			Matcher h = HEIGHT.matcher(svg);
			if (w.find() && h.find()) {
				box = new RectF(0, 0, Float.parseFloat(w.group(1)), Float.parseFloat(h.group(1)));
			}
		}
		if (box == null || box.isEmpty()) {
			box = new RectF();
			path.computeBounds(box, true);
		}
		return new SvgShape(path, box);
	}

	/** Reads SVG path data; stops quietly at anything it does not know. */
	static Path parsePathData(String d) {
		Path p = new Path();
		int[] pos = { 0 };
		char cmd = 0;
		float cx = 0, cy = 0, sx = 0, sy = 0;
		while (true) {
			skipSeparators(d, pos);
			if (pos[0] >= d.length()) {
				break;
			}
			char c = d.charAt(pos[0]);
			if (Character.isLetter(c) && c != 'e' && c != 'E') {
				cmd = c;
				pos[0]++;
				if (c == 'Z' || c == 'z') {
					p.close();
					cx = sx;
					cy = sy;
					cmd = 0;
				}
				continue;
			}
			if (cmd == 0) {
				break;
			}
			boolean rel = Character.isLowerCase(cmd);
			float ox = rel ? cx : 0, oy = rel ? cy : 0;
			switch (Character.toUpperCase(cmd)) {
			case 'M':
				cx = ox + number(d, pos);
				cy = oy + number(d, pos);
				p.moveTo(cx, cy);
				sx = cx;
				sy = cy;
				// further pairs after a moveto are linetos
				cmd = rel ? 'l' : 'L';
				break;
			case 'L':
				cx = ox + number(d, pos);
				cy = oy + number(d, pos);
				p.lineTo(cx, cy);
				break;
			case 'H':
				cx = ox + number(d, pos);
				p.lineTo(cx, cy);
				break;
			case 'V':
				cy = oy + number(d, pos);
				p.lineTo(cx, cy);
				break;
			case 'C': {
				float x1 = ox + number(d, pos), y1 = oy + number(d, pos);
				float x2 = ox + number(d, pos), y2 = oy + number(d, pos);
				cx = ox + number(d, pos);
				cy = oy + number(d, pos);
				p.cubicTo(x1, y1, x2, y2, cx, cy);
				break;
			}
			case 'Q': {
				float x1 = ox + number(d, pos), y1 = oy + number(d, pos);
				cx = ox + number(d, pos);
				cy = oy + number(d, pos);
				p.quadTo(x1, y1, cx, cy);
				break;
			}
			default:
				Log.w(TAG, "unsupported path command " + cmd);
				return p;
			}
		}
		return p;
	}

	private static void skipSeparators(String d, int[] pos) {
		while (pos[0] < d.length()) {
			char c = d.charAt(pos[0]);
			if (c == ',' || Character.isWhitespace(c)) {
				pos[0]++;
			} else {
				break;
			}
		}
	}

	private static float number(String d, int[] pos) {
		skipSeparators(d, pos);
		int start = pos[0];
		int i = start;
		int n = d.length();
		if (i < n && (d.charAt(i) == '-' || d.charAt(i) == '+')) {
			i++;
		}
		boolean dot = false;
		while (i < n) {
			char c = d.charAt(i);
			if (c >= '0' && c <= '9') {
				i++;
			} else if (c == '.' && !dot) {
				dot = true;
				i++;
			} else {
				break;
			}
		}
		if (i < n && (d.charAt(i) == 'e' || d.charAt(i) == 'E')) {
			i++;
			if (i < n && (d.charAt(i) == '-' || d.charAt(i) == '+')) {
				i++;
			}
			while (i < n && d.charAt(i) >= '0' && d.charAt(i) <= '9') {
				i++;
			}
		}
		if (i == start) {
			throw new IllegalArgumentException("number expected at " + start + " in path data");
		}
		pos[0] = i;
		return Float.parseFloat(d.substring(start, i));
	}

	static class SvgShape {
		final Path path;
		final RectF viewBox;

		SvgShape(Path path, RectF viewBox) {
			this.path = path;
			this.viewBox = viewBox;
		}
	}
}

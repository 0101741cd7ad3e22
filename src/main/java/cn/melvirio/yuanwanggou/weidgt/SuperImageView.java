/*
 * An ImageView that clips its picture to an oval, a rounded rectangle or a plain rectangle, lays a
 * tint over it while pressed and clickable, strokes an optional border, and can derive its height
 * from its width. The constructor reads every setting from XML attributes once. onMeasure applies
 * the ratio, and onDraw rebuilds the clip path from the current size on each draw.
 * drawableStateChanged forces a redraw so the press tint follows the pressed state.
 */
package cn.melvirio.yuanwanggou.weidgt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.melvirio.yuanwanggou.R;

/**
 * 可设为圆形或圆角矩形的图片，带边框、按下效果和宽高比
 */
public class SuperImageView extends ImageView {
	private static final int SHAPE_ROUND = 1;
	private static final int SHAPE_RECTANGLE = 2;

	private float borderWidth;
	private float radius;
	/**
	 * 1 clips to an oval, 2 clips to a rectangle rounded by radius, and any other value clips to a
	 * plain rectangle.
	 */
	private int shapeType;
	private boolean ratio;
	private float ratioWidth;
	private float ratioHeight;

	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();
	private RectF rect = new RectF();

	public SuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperImageView);
		int borderColor = a.getColor(R.styleable.SuperImageView_super_image_view_border_color, Color.TRANSPARENT);
		borderWidth = a.getDimension(R.styleable.SuperImageView_super_image_view_border_width, 0);
		int pressAlpha = a.getInteger(R.styleable.SuperImageView_super_image_view_press_alpha, 64);
		int pressColor = a.getColor(R.styleable.SuperImageView_super_image_view_press_color, Color.BLACK);
		radius = a.getDimension(R.styleable.SuperImageView_super_image_view_radius, 0);
		shapeType = a.getInt(R.styleable.SuperImageView_super_image_view_shape_type, 0);
		ratio = a.getBoolean(R.styleable.SuperImageView_super_image_view_ratio, false);
		ratioWidth = a.getFloat(R.styleable.SuperImageView_super_image_view_ratio_width, 1);
		ratioHeight = a.getFloat(R.styleable.SuperImageView_super_image_view_ratio_height, 1);
		a.recycle();

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		pressPaint.setColor(pressColor);
		// Alpha is set after the color because setColor replaces alpha as well; the default black
		// at 64 gives a translucent shade.
		pressPaint.setAlpha(pressAlpha);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (ratio && ratioWidth > 0) {
			int width = getMeasuredWidth();
			// Height = width × ratioHeight / ratioWidth, e.g. 400 × 3 / 4 = 300; the ratioWidth >
			// 0 check avoids dividing by zero.
			setMeasuredDimension(width, (int) (width * ratioHeight / ratioWidth));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = borderWidth / 2;
		// The rectangle is inset by half the stroke so the border, which is centred on the path,
		// stays inside the view.
		rect.set(half, half, getWidth() - half, getHeight() - half);
		clipPath.reset();
		if (shapeType == SHAPE_ROUND) {
			clipPath.addOval(rect, Path.Direction.CW);
		} else if (shapeType == SHAPE_RECTANGLE) {
			clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		} else {
			clipPath.addRect(rect, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		if (isPressed() && isClickable()) {
			canvas.drawPath(clipPath, pressPaint);
		}
		canvas.restore();
		// The border is drawn after restore so the clip does not cut off its outer half.
		if (borderWidth > 0) {
			canvas.drawPath(clipPath, borderPaint);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
}

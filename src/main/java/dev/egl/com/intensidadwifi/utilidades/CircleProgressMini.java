/*
 * Draws a circular gauge made of a background arc and a gradient progress arc whose sweep is
 * proportional to a value clamped to [0, max], with an optional tick dial and optional centred
 * value, unit and title text. The constructor reads these settings from XML attributes and then
 * builds all paints and geometry in initPaints. setCurrentValues animates currentSweep toward
 * sweepRatio × value. onDraw reads currentSweep and invalidates itself every frame, so the
 * animation keeps showing. onMeasure fixes the size from diameter, padding and stroke width.
 */
package dev.egl.com.intensidadwifi.utilidades;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import dev.egl.com.intensidadwifi.R;

public class CircleProgressMini extends View
{
	public int diameter = 500;
	/**
	 * Angles follow Canvas.drawArc, where 0° is three o'clock and angles grow clockwise. So 140°
	 * plus 260° ends at 40°, leaving a 100° opening centred at the bottom.
	 */
	public float startAngle = 140, sweepAngle = 260;
	/**
	 * currentSweep is the arc length in degrees as currently animated; sweepRatio is degrees per
	 * unit of value, set by setMaxValues.
	 */
	public float centerX, centerY, currentSweep = 0, sweepRatio;
	public int[] gradientColors = new int[]{Color.parseColor("#FDDB45"), Color.parseColor("#FF970E"), Color.parseColor("#FF6000")};
	public SweepGradient gradientShader;
	public Matrix gradientMatrix;
	public float maxValue = 60, currentValue = 0;//default maximum value is 60.
	/**
	 * These initializers call dpToPx, which needs getContext(). That works because field
	 * initializers run after the View super constructor has stored the context.
	 */
	public float bgArcWidth = dpToPx(2), progressWidth = dpToPx(10), textSize = dpToPx(24), hintTextSize = dpToPx(10), titleTextSize = dpToPx(12);
	public boolean needTitle, needValue, needUnit, needDial;
	public String title, unit;
	public int animDuration = 1000;
	public Paint progressPaint, barPaint, tickPaint, titlePaint, percentagePaint, descriptionPaint;
	public float padding = dpToPx(10);
	public float tickLength = dpToPx(5);
	public final int offset = dpToPx(0);
	public String hintColor = "#676767";
	public String majorTickColor = "#111111", minorTickColor = "#111111", barColor = "#111111";
	public RectF arcRect;
	public PaintFlagsDrawFilter drawFilter;
	public ValueAnimator animator;

	public CircleProgressMini(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
		int color1 = typedArray.getColor(R.styleable.CircleProgress_arcoColor1, gradientColors[0]);
		int color2 = typedArray.getColor(R.styleable.CircleProgress_arcoColor2, gradientColors[1]);
		int color3 = typedArray.getColor(R.styleable.CircleProgress_arcoColor3, gradientColors[2]);
		gradientColors = new int[]{color1, color2, color3};
		sweepAngle = typedArray.getInteger(R.styleable.CircleProgress_arcoAngulo, 260);
		bgArcWidth = typedArray.getDimension(R.styleable.CircleProgress_arcoAnchoFondo, dpToPx(2));
		progressWidth = typedArray.getDimension(R.styleable.CircleProgress_arcoAnchoProgreso, dpToPx(10));
		needTitle = typedArray.getBoolean(R.styleable.CircleProgress_arcoMostrarTitulo, false);
		needValue = typedArray.getBoolean(R.styleable.CircleProgress_arcoMostrarValor, false);
		needUnit = typedArray.getBoolean(R.styleable.CircleProgress_arcoMostrarUnidad, false);
		needDial = typedArray.getBoolean(R.styleable.CircleProgress_arcoMostrarDial, false);
		unit = typedArray.getString(R.styleable.CircleProgress_arcoUnidad);
		title = typedArray.getString(R.styleable.CircleProgress_arcoTitulo);
		currentValue = typedArray.getFloat(R.styleable.CircleProgress_arcoValorActual, 0);
		maxValue = typedArray.getFloat(R.styleable.CircleProgress_arcoValorMaximo, 60);
		// This must come after sweepAngle is read, since sweepRatio = sweepAngle / max, and
		// before setCurrentValues, which clamps to the max and animates by sweepRatio.
		setMaxValues(maxValue);
		setCurrentValues(currentValue);
		typedArray.recycle();
		initPaints();
	}

	private int getScreenWidth()
	{
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	private void setIsNeedDial(boolean is)
	{
		needDial = is;
	}

	private void setIsNeedTitle(boolean is)
	{
		needTitle = is;
	}

	private void setIsNeedUnit(boolean is)
	{
		needUnit = is;
	}

	/**
	 * setColors rebuilds every paint through initPaints, which resets the text and bar colors to
	 * the field values. The hint color and bar background must therefore be applied after it, as
	 * here. theme needs at least three parseable color strings.
	 */
	public final void setTheme(String hintColor, String[] theme)
	{
		setColors(new int[]{Color.parseColor(theme[0]), Color.parseColor(theme[1]), Color.parseColor(theme[2])});
		setHintColor(hintColor);
		setBarBackground("#DADADA");
	}

	public final int dpToPx(float dp)
	{
		float density = getContext().getResources().getDisplayMetrics().density;
		// Example at density 2.0: 1.4dp gives 3.3, which truncates to 3, and 10dp gives 20.5,
		// which becomes 20.
		return (int) (density * dp + (dp >= 0 ? 0.5F : -0.5F));// round to nearest pixel
	}

	/**
	 * Recreates every paint, the arc box and the shader from the current fields, so sizes changed
	 * through the setters reach the paints only when this runs again. It also resets diameter to a
	 * fifth of the screen width, replacing any value from setDiameter.
	 */
	public final void initPaints()
	{
		// Example at density 2 on a 1080 px wide screen: diameter is 216, padding and
		// progressWidth are 20 each, the arc box runs from 30 to 246 on both axes, and the centre
		// is (20 + 40 + 216) / 2 = 138.
		diameter = getScreenWidth() / 5;

		arcRect = new RectF();
		arcRect.top = padding + progressWidth / 2 + offset;
		arcRect.left = padding + progressWidth / 2 + offset;
		arcRect.right = padding + progressWidth / 2 + offset + diameter;
		arcRect.bottom = padding + progressWidth / 2 + offset + diameter;
		centerX = (progressWidth + padding * 2 + diameter + offset * 2) / 2;
		centerY = (progressWidth + padding * 2 + diameter + offset * 2) / 2;

		tickPaint = new Paint();
		tickPaint.setColor(Color.parseColor(majorTickColor));

		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(bgArcWidth);
		barPaint.setColor(Color.parseColor(barColor));
		barPaint.setStrokeCap(Paint.Cap.ROUND);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(progressWidth);
		progressPaint.setColor(Color.GREEN);

		descriptionPaint = new Paint();
		descriptionPaint.setTextSize(textSize);
		descriptionPaint.setColor(Color.parseColor(hintColor));
		descriptionPaint.setTextAlign(Paint.Align.CENTER);

		percentagePaint = new Paint();
		percentagePaint.setTextSize(hintTextSize);
		percentagePaint.setColor(Color.parseColor(hintColor));
		percentagePaint.setTextAlign(Paint.Align.CENTER);

		titlePaint = new Paint();
		titlePaint.setTextSize(titleTextSize);
		titlePaint.setColor(Color.parseColor(hintColor));
		titlePaint.setTextAlign(Paint.Align.CENTER);

		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		gradientShader = new SweepGradient(centerX, centerY, gradientColors, null);
		gradientMatrix = new Matrix();
	}

	public Paint getDescripcion()
	{
		return descriptionPaint;
	}

	public Paint getPorcentaje()
	{
		return percentagePaint;
	}

	public Paint getTitulo()
	{
		return titlePaint;
	}

	@Override
	public final void onDraw(final Canvas canvas)
	{
		canvas.setDrawFilter(drawFilter);
		// 40 steps of 9° make a full turn, so the canvas is back in its starting rotation before
		// the arcs are drawn. Steps 16 to 24 draw nothing but still rotate, leaving a gap around
		// the bottom where the default arc opens.
		if (needDial)
		{
			for (int i = 0; i < 40; i++)
			{
				float x0, y0, x1, y1;
				if (i > 15 && i < 25)
				{
				}
				else
				{
					// Each tick is drawn vertically above the center; the canvas is rotated after every tick
					if (i % 5 == 0)
					{
						// Each fifth position is a major tick spanning the whole padding outward
						// from the outer edge of the progress stroke.
						tickPaint.setStrokeWidth(dpToPx(2));
						tickPaint.setColor(Color.parseColor(majorTickColor));
						x0 = centerX;
						y0 = centerY - diameter / 2 - progressWidth / 2 - offset;
						x1 = centerX;
						y1 = centerY - diameter / 2 - progressWidth / 2 - offset - padding;
						canvas.drawLine(x0, y0, x1, y1, tickPaint);
					}
					else
					{
						tickPaint.setStrokeWidth(dpToPx(1.4f));
						tickPaint.setColor(Color.parseColor(minorTickColor));
						x0 = centerX;
						// Minor ticks are tickLength long and centred in the padding band: with a
						// padding of 20 and a tickLength of 10, they start 5 px beyond the stroke
						// edge.
						y0 = centerY - diameter / 2 - progressWidth / 2 - offset - (padding - tickLength) / 2;
						x1 = centerX;
						y1 = centerY - diameter / 2 - progressWidth / 2 - offset - (padding - tickLength) / 2 - tickLength;
						canvas.drawLine(x0, y0, x1, y1, tickPaint);
					}
				}
				canvas.rotate(9, centerX, centerY);
			}
		}
		canvas.drawArc(arcRect, startAngle, sweepAngle, false, barPaint);
		// A SweepGradient starts its colors at three o'clock, so it is turned by 130° to begin the
		// first color just before the arc's 140° start.
		gradientMatrix.setRotate(130, centerX, centerY);
		gradientShader.setLocalMatrix(gradientMatrix);
		progressPaint.setShader(gradientShader);
		canvas.drawArc(arcRect, startAngle, currentSweep, false, progressPaint);
		if (needValue)
		{
			descriptionPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			// %.0f rounds to a whole number, so 42.6 shows as 43. The baseline is lowered by a
			// quarter of the text size to roughly centre the digits vertically.
			canvas.drawText(String.format("%.0f", currentValue), centerX, centerY + textSize / 4, descriptionPaint);
		}
		if (needUnit)
		{
			percentagePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			canvas.drawText(unit, centerX, centerY + hintTextSize * 2, percentagePaint);
		}
		if (needTitle)
		{
			titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			canvas.drawText(title, centerX, centerY + hintTextSize * 4.2F, titlePaint);
		}
		// The animator's listener only updates currentSweep, so this self-invalidation is what
		// redraws the progress arc while it moves.
		invalidate();
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Both measure specs are ignored, and the view is always square and just large enough for
		// the ring, its stroke and the padding: 276 px in the example above.
		int width = (int) (progressWidth + padding * 2 + diameter + offset * 2);
		setMeasuredDimension(width, width);
	}

	public void setBarBackground(String colorEnString)
	{
		barPaint.setColor(Color.parseColor(colorEnString));
	}

	public void setBgArcWidth(int bgArcWidth)
	{
		this.bgArcWidth = bgArcWidth;
	}

	public void setColors(int[] gradientColors)
	{
		this.gradientColors = gradientColors;
		initPaints();
	}

	public void setCurrentValues(float current)
	{
		// Clamped to [0, maxValue]: with a maxValue of 60, 75 becomes 60 and -5 becomes 0.
		currentValue = current > maxValue ? maxValue : current;
		if (currentValue < 0)
		{
			currentValue = 0;
		}
		if (animator != null)
		{
			animator.cancel();
		}
		// Starts from the sweep currently shown, so a new value mid-animation continues smoothly.
		// Example: with a sweepAngle of 260 and a maxValue of 60, sweepRatio is about 4.33 and a
		// value of 30 animates to 130°.
		animator = ValueAnimator.ofFloat(this.currentSweep, this.sweepRatio * currentValue);
		animator.setDuration(animDuration);
		animator.setTarget(currentSweep);
		animator.addUpdateListener(animation -> currentSweep = (float) animation.getAnimatedValue());
		animator.start();
	}

	public void setDiameter(int diameter)
	{
		this.diameter = dpToPx(diameter);
	}

	/**
	 * Recolors the three text paints directly, so the change survives until the next initPaints,
	 * which rebuilds them from this field.
	 */
	public void setHintColor(String hintColor)
	{
		this.hintColor = hintColor;
		percentagePaint.setColor(Color.parseColor(hintColor));
		descriptionPaint.setColor(Color.parseColor(this.hintColor));
		titlePaint.setColor(Color.parseColor(this.hintColor));
	}

	public void setHintSize(int hintSize)
	{
		hintTextSize = hintSize;
	}

	public void setMaxValues(float maxValues)
	{
		this.maxValue = maxValues;
		// Maps maxValue to the full sweep, for example 260 / 60 ≈ 4.33° per unit. The arc shown is
		// not recomputed here, only on the next setCurrentValues.
		sweepRatio = sweepAngle / maxValues;
	}

	public void setProgressWidth(int progressWidth)
	{
		this.progressWidth = progressWidth;
	}

	public void setTextSize(int textSize)
	{
		this.textSize = textSize;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
		// Requests a redraw so the new unit text appears.
		invalidate();
	}
}

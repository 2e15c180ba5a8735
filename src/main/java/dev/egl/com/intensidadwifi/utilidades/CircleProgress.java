/*
 * Draws a gauge made of a background arc and a gradient-coloured progress arc on the same
 * rectangle, with optional tick marks and optional value, unit and title text. The constructor
 * reads XML attributes and sets the maximum, which fixes degrees per unit. It then sets the
 * current value and builds the geometry and paints in initPaints from the screen width.
 * setCurrentValues animates currentSweep toward value × scale; onDraw reads currentSweep and calls
 * invalidate at its end, so the arc is repainted as the animation advances. Size setters only
 * store fields, while setColors reruns initPaints and the colour setters change paints directly.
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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.ThemeUtils;
import androidx.core.content.ContextCompat;

import dev.egl.com.intensidadwifi.R;

public class CircleProgress extends View {
    public Paint tickPaint, bgPaint, progressPaint, descPaint, percentPaint;
    public Paint titlePaint;
    public RectF arcRect;
    public ValueAnimator animator; //动画
    /**
     * Degrees of arc per unit of value, sweepAngle / maxValue; with the defaults 260 / 60 ≈ 4.33.
     */
    public float scale; //当前数值与角度的比例
    public SweepGradient gradient; //扫描渐变对象
    public Matrix matrix;
    public PaintFlagsDrawFilter drawFilter; //抗锯齿
    public float centerX, centerY;
    /**
     * Replaced in initPaints by three fifths of the screen width, so 500 only lasts until the
     * constructor finishes.
     */
    public int diameter = 500; //圆形直径
    /**
     * Angles follow Canvas.drawArc, clockwise from 3 o'clock: 140 is lower left, and a 260 sweep
     * ends at 400 (that is 40, lower right), leaving a 100 degree gap at the bottom.
     */
    public final float startAngle = 140;  //弧形起始角度
    public float sweepAngle = 260;  //弧形扫过的角度
    /**
     * The sweep actually drawn; the animator moves it and onDraw reads it, so it trails
     * currentValue × scale while an animation runs.
     */
    public float currentSweep = 0;
    public float maxValue = 60;//最大值
    public float currentValue = 0;//当前值

    /**
     * These initialisers can call dpToPx because field initialisers run after the View constructor
     * has stored the context.
     */
    public float bgArcWidth = dpToPx(2);   //背景圆弧宽度
    public float progressWidth = dpToPx(10); //进度宽度
    public float textSize = dpToPx(75);  //描述文字大小
    public float hintSize = dpToPx(20);    //提示文字大小
    public final float titleSize = dpToPx(20);    //标题文字大小

    public final int animDuration=1000;  //动画时长，毫秒

    /**
     * offset and margin are 0, so the geometry formulas below reduce to progressWidth and
     * diameter.
     */
    public final float offset = dpToPx(0);
    public final float tickLength = dpToPx(5);
    public final int margin = dpToPx(0);

    public int[] colors = {Color.parseColor("#FDDB45"),
            Color.parseColor("#FF970E"),
            Color.parseColor("#FF6000")
    };
    public String unitText, titleText;
    /**
     * Masking with 0xFFFFFF drops the alpha byte and %06X writes the rest as #RRGGBB, the form
     * Color.parseColor reads back; any transparency in the theme colour is lost.
     */
    public String hintColor = String.format("#%06X", (
            0xFFFFFF &ThemeUtils.getThemeAttrColor
            (this.getContext(), R.attr.colorAccent))
    );
    /**
     * Major ticks, minor ticks and the background arc all take their colour from the same
     * resource.
     */
    public final String majorTickColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor( this.getContext(), R.color.colorArco))) ;
    public final String minorTickColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor( this.getContext(), R.color.colorArco)));
    public final String bgArcColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor( this.getContext(), R.color.colorArco)));
    public boolean needTitle, needDial, needUnit;
    /**
     * final, so it is set once from the attribute, unlike the other three display flags.
     */
    public final boolean showValue;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Every value is copied out of typedArray before it is recycled below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        //根据ID从xml中读取数据
        colors[0] = typedArray.getColor(R.styleable.CircleProgress_arcoColor1, colors[0]);
        colors[1] = typedArray.getColor(R.styleable.CircleProgress_arcoColor2, colors[1]);
        colors[2] = typedArray.getColor(R.styleable.CircleProgress_arcoColor3, colors[2]);

        sweepAngle = typedArray.getInteger(R.styleable.CircleProgress_arcoAngulo, 260); //扫过的角度(设置全圆为360)
        bgArcWidth = typedArray.getDimension(R.styleable.CircleProgress_arcoAnchoFondo, dpToPx(2)); //背景圆弧宽度
        progressWidth = typedArray.getDimension(R.styleable.CircleProgress_arcoAnchoProgreso, dpToPx(10));   //进度宽度

        needTitle = typedArray.getBoolean(R.styleable.CircleProgress_arcoMostrarTitulo, false);    //是否需要标题
        showValue = typedArray.getBoolean(R.styleable.CircleProgress_arcoMostrarValor, false);    //是否需要数值
        needUnit = typedArray.getBoolean(R.styleable.CircleProgress_arcoMostrarUnidad, false);    //是否需要下标内容
        needDial = typedArray.getBoolean(R.styleable.CircleProgress_arcoMostrarDial, false);    //是否需要刻度盘

        unitText = typedArray.getString(R.styleable.CircleProgress_arcoUnidad);    //下标内容
        titleText = typedArray.getString(R.styleable.CircleProgress_arcoTitulo);    //标题内容
        currentValue = typedArray.getFloat(R.styleable.CircleProgress_arcoValorActual, 0);  //当前数值
        maxValue = typedArray.getFloat(R.styleable.CircleProgress_arcoValorMaximo, 60);//最大值

        // setMaxValues computes scale, so it runs before setCurrentValues animates by it.
        setMaxValues(maxValue);
        setCurrentValues(currentValue);     //设置属性之前，先设置当前值和最大值的值
        typedArray.recycle();
        // Runs last because it uses progressWidth and colors as read from the attributes above.
        initPaints();//初始化画笔

    }

    private void setIsNeedDial(boolean isNeedDial) {
        this.needDial = isNeedDial;
    }

    private void setIsNeedTitle(boolean isNeedTitle) {
        this.needTitle = isNeedTitle;
    }

    private void setIsNeedUnit(boolean isNeedUnit) {
        this.needUnit = isNeedUnit;
    }

    private void setTitle(String title) {
        this.titleText = title;
    }

    public final int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero. With density 1.5, 5 dp gives 7.5 + 0.5 = 8 and -5 dp gives
        // -7.5 - 0.5 = -8, since the int cast truncates toward zero.
        return (int) (dp * density + 0.5f * (dp >= 0 ? 1 : -1));
    }

    /**
     * Strokes are centred on their path, so the rectangle is inset by half the progress width. For
     * example, a 1080 px screen gives diameter 648; with progressWidth 30 the rectangle spans 15
     * to 663 and the centre is 339, half of the 678 px side reported by onMeasure.
     */
    public final void initPaints() {
        int w = getScreenWidth();
        diameter = w * 3 / 5;
        arcRect = new RectF();
        arcRect.top = progressWidth / 2 + offset + margin;
        arcRect.left = progressWidth / 2 + offset + margin;
        arcRect.right = progressWidth / 2 + offset + margin + diameter;
        arcRect.bottom = progressWidth / 2 + offset + margin + diameter;

        centerX = (progressWidth + diameter + 2 * offset + 2 * margin) / 2;
        centerY = (progressWidth + diameter + 2 * offset + 2 * margin) / 2;

        tickPaint = new Paint();    //标尺
        tickPaint.setColor(Color.parseColor(majorTickColor));

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true); //防锯齿画笔
        bgPaint.setStyle(Paint.Style.STROKE);// 设置画笔为空心
        bgPaint.setStrokeWidth(bgArcWidth);// 设置空心半径的边宽
        bgPaint.setColor(Color.parseColor(bgArcColor));// 设置画笔颜色
        bgPaint.setStrokeCap(Paint.Cap.ROUND);// 设置圆角风格

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true); //防锯齿画笔
        progressPaint.setStyle(Paint.Style.STROKE);// 设置画笔为空心
        progressPaint.setStrokeCap(Paint.Cap.ROUND);// 设置圆角风格
        progressPaint.setStrokeWidth(progressWidth);// 设置空心半径的边宽
        // Green is only a placeholder; onDraw sets the gradient shader on this paint each frame,
        // and the shader replaces the colour.
        progressPaint.setColor(Color.GREEN);// 设置画笔颜色

        descPaint = new Paint();
        descPaint.setTextSize(textSize);
        descPaint.setColor(Color.parseColor(hintColor));
        descPaint.setTextAlign(Paint.Align.CENTER);

        //下标内容画笔
        percentPaint = new Paint();
        percentPaint.setTextSize(hintSize);
        percentPaint.setColor(Color.parseColor(hintColor));
        percentPaint.setTextAlign(Paint.Align.CENTER);

        titlePaint = new Paint(); //标题内容画笔
        titlePaint.setTextSize(this.titleSize);
        titlePaint.setColor(Color.parseColor(hintColor));
        titlePaint.setTextAlign(Paint.Align.CENTER);

        //抗锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        //渐变
        gradient = new SweepGradient(centerX, centerY, colors, null);
        matrix = new Matrix();

    }

    //设置当前值
    public void setCurrentValues(float currentValues) {

        // Clamps to 0..maxValue: with a maximum of 60, 75 becomes 60 (the full 260 degree sweep)
        // and -3 becomes 0.
        if (currentValues > maxValue) {
            currentValues = maxValue;
        }

        if (currentValues < 0) {
            currentValues = 0;
        }
        this.currentValue = currentValues;

        // The animation starts from the current sweep, so a new value continues from where the arc
        // is drawn now. A previous animation still running is stopped there.
        if (animator != null) {
            animator.cancel();
        }
        // The target sweep is value × scale, for example 30 × 260 / 60 = 130 degrees.
        animator = ValueAnimator.ofFloat(currentSweep, currentValues * scale);
        animator.setDuration(animDuration);
        animator.setTarget(currentSweep);
        // Only stores the new sweep; the repaint comes from the invalidate call at the end of
        // onDraw.
        animator.addUpdateListener(animation -> {
            currentSweep = (float) animation.getAnimatedValue();
        });
        animator.start();
    }

    //设置最大值
    public void setMaxValues(float maxValues) {
        this.maxValue = maxValues;
        // Only the ratio changes; the arc keeps its current sweep until the next setCurrentValues
        // animates toward the new scale.
        this.scale = sweepAngle / maxValues;//重新设置比例

    }

    /**
     * onMeasure picks up the new width at the next layout, but the stroke width and arc rectangle
     * stay as initPaints set them until it runs again, as setColors does.
     */
    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * Only the field changes; percentPaint keeps its old text size until initPaints runs again.
     */
    public void setHintSize(int size) {
        this.hintSize = size;
    }

    /**
     * onDraw uses the new textSize for text positions at once, but descPaint keeps its old size
     * until initPaints runs again.
     */
    public void setTextSize(int size) {
        this.textSize = size;
    }

    public void setUnit(String units) {
        this.unitText = units;
        invalidate();
    }

    /**
     * Reruns initPaints, which rebuilds every paint from fields: a colour from setHintColor
     * survives because it is stored in hintColor, but a track colour from setBarBackground is
     * lost.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        initPaints();
    }

    public void setDiameter(int diameter) {
        this.diameter = dpToPx(diameter);
    }

    /**
     * Takes a string Color.parseColor accepts, such as #RRGGBB; the field is kept so a later
     * initPaints reuses it.
     */
    public void setHintColor(String hintColor) {
        this.hintColor = hintColor;
        percentPaint.setColor(Color.parseColor(hintColor));
        descPaint.setColor(Color.parseColor(this.hintColor));
        titlePaint.setColor(Color.parseColor(this.hintColor));
    }

    public Paint getDescripcion() {
        return this.descPaint;
    }

    public Paint getPorcentaje() {
        return this.percentPaint;
    }

    public Paint getTitulo() {
        return this.titlePaint;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        //绘制刻度线
        if (needDial) {
            // Forty steps of 9 degrees make one full turn starting at 12 o'clock. Every step
            // rotates the canvas, skipped ones included, so it ends back at its starting
            // orientation before the arcs are drawn.
            for (int degree = 0; degree < 40; degree++) {
                // Steps 16 to 24 draw nothing: they sit 144 to 216 degrees from the top, around
                // the bottom where the arc has its gap.
                if (degree > 15 && degree < 16 + 9) {
                    canvas.rotate(9, centerX, centerY);
                    continue;
                }
                // Every fifth step (0, 5, 10, 15, 25, 30, 35) uses the thicker major style.
                if (degree % 5 == 0) {
                    tickPaint.setStrokeWidth(dpToPx(2));
                    tickPaint.setColor(Color.parseColor(majorTickColor));
                    canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - margin, centerX, centerY - diameter / 2 - progressWidth / 2 - margin - offset, tickPaint);
                } else {
                    tickPaint.setStrokeWidth(dpToPx(1.4f));
                    tickPaint.setColor(Color.parseColor(minorTickColor));
                    // With offset 0 the minor tick is tickLength long and centred on the outer
                    // edge of the progress stroke, at radius diameter/2 + progressWidth/2.
                    canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - margin - (offset - tickLength) / 2, centerX, centerY - diameter / 2 - progressWidth / 2 - margin - (offset - tickLength) / 2 - tickLength, tickPaint);
                }
                canvas.rotate(9, centerX, centerY);
            }
        }

        //背景圆弧
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgPaint);

        //渲染环形颜色
        matrix.setRotate(130, centerX, centerY);
        // A SweepGradient starts at 3 o'clock, and the 130 degree rotation set just above moves
        // its first colour to just before the arc's 140 degree start, so the colours run along the
        // arc in order.
        gradient.setLocalMatrix(matrix);
        progressPaint.setShader(gradient);
        // Uses the same rectangle and start angle as the background arc, so progress covers the
        // track from its left end.
        canvas.drawArc(arcRect, startAngle, currentSweep, false, progressPaint);

        //文字部分
        if (showValue) {
            // %.0f rounds to a whole number (42.6 shows as 43) and uses currentValue, so the
            // number jumps at once while the arc is still animating.
            String valueText = String.format("%.0f", this.currentValue);
            //绘制文字
            canvas.drawText(valueText, centerX, centerY + textSize / 2, descPaint);
        }

        if (needUnit) {
            // The unit baseline is one textSize below centre and the title baseline is two thirds
            // of textSize above it, around the value drawn half a textSize below centre.
            canvas.drawText(unitText, centerX, centerY + textSize * 3 / 3, percentPaint);
        }

        if (needTitle) {
            canvas.drawText(this.titleText, centerX, centerY - textSize * 2 / 3, titlePaint);
        }

        // Requests another frame on every draw; this is what keeps the arc following currentSweep
        // as the animator changes it.
        invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports a square of side progressWidth + diameter (offset and margin are 0), matching
        // the centre from initPaints; the parent's measure specs are not consulted.
        setMeasuredDimension((int) (progressWidth + diameter + offset * 2 + margin * 2), (int) (progressWidth + diameter + offset * 2 + margin * 2));
    }

    /**
     * Reads the full display width in pixels, not the width the layout gives this view.
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Text colour, track colour and the three gradient colours of a theme. setColors rebuilds the
     * paints, so the text and track colours are set after it.
     */
    public void cambiarTema(String textColor, String trackColor, String[] theme) {
        // theme needs at least three colour strings; Color.parseColor throws
        // IllegalArgumentException for any it cannot parse.
        setColors(new int[]{Color.parseColor(theme[0]), Color.parseColor(theme[1]), Color.parseColor(theme[2])});
        setHintColor(textColor);
        setBarBackground(trackColor);
    }

    public void setBarBackground(String backgroundArcColor) {
        // Changes only the paint; a later setColors rebuilds bgPaint from bgArcColor and undoes
        // this.
        bgPaint.setColor(Color.parseColor(backgroundArcColor));
    }

    /**
     * Stored only; bgPaint keeps its stroke width until initPaints runs again.
     */
    public void setBgArcWidth(int bgArcWidth) {
        this.bgArcWidth = bgArcWidth;
    }
}

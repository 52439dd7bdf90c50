/*
 * Draws a dashed curved line from a start point to a circle around a target, with an arrowhead
 * near the circle and the circle's inside left empty. setLine stores the endpoints and radius,
 * builds the curve and the arrow effect, and enables drawing. onDraw renders into an offscreen
 * bitmap sized to the view and then copies it onto the screen canvas.
 */
package uk.co.deanwild.materialshowcaseview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class ArrowLineView extends View
{
    private Point pointFrom, pointTo;
    /**
     * Starts false, so only an empty bitmap is drawn until setLine runs.
     */
    private boolean needToDraw;
    private int mRadius;

    private Path pathToDrawLine = new Path();

    private Paint linePaintShape;
    private Paint arrowPaintShape;
    private Paint mEraser;

    private Bitmap mBitmap;
    private Canvas mCanvas;

    private int mOldWidth, mOldHeight, controlX, controlY;

    public ArrowLineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        needToDraw = false;
        createPaint();
    }

    public void setLine(int x1, int y1, int x2, int y2, int radius, int position)
    {
        pointFrom = new Point(x1, y1);
        pointTo = new Point(x2, y2);
        mRadius = radius;
        setupPoint(position);
        needToDraw = true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A new bitmap is made on the first draw or on any size change, and the old one is
        // recycled to free its pixels.
        if(mBitmap == null ||
           mCanvas == null ||
           mOldHeight != height ||
           mOldWidth != width)
        {
            if(mBitmap != null)
            {
                mBitmap.recycle();
            }
            // Создаем bitmap
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Создаем холст
            mCanvas = new Canvas(mBitmap);
        }
        mOldWidth =  width;
        mOldHeight = height;

        // Очищаем холст
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The CLEAR eraser touches only this private bitmap, so the holes it punches stay
        // transparent when the bitmap is copied.
        drawCurvedArrow(mCanvas);
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    private void createPaint()
    {
        // paint полосы
        linePaintShape = new Paint();
        linePaintShape.setAntiAlias(true);
        linePaintShape.setStyle(Paint.Style.STROKE);
        linePaintShape.setColor(Color.WHITE);
        linePaintShape.setStrokeWidth(5);
        linePaintShape.setPathEffect(new DashPathEffect(new float[]{20, 8}, 0));
        // paint стрелки
        arrowPaintShape = new Paint();
        arrowPaintShape.setAntiAlias(true);
        arrowPaintShape.setColor(Color.WHITE);
        // paint очистки
        mEraser = new Paint();
        mEraser.setColor(Color.WHITE);
        // CLEAR zeroes the covered pixels whatever the color, so this paint erases.
        mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mEraser.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    private void setupPoint(int position)
    {
        int a = Math.abs(pointTo.y - pointFrom.y);
        int b = Math.abs(pointTo.x - pointFrom.x);
        double length = Math.sqrt(a * a + b * b);
        double dPart = length / 4;
        double x = Math.sqrt(2 * dPart * dPart);

        double sinA = a / length;
        double sinB = dPart / x;
        // sinB is always 1/√2, so gamma is the segment's angle from horizontal minus 45 degrees,
        // which keeps it between −45 and 45. A horizontal 400-pixel segment gives dPart 100, x
        // about 141.4 and gamma −45°, so gammaX is about 100 and gammaY about −100. A zero-length
        // segment gives NaN, which the int casts turn into 0.
        double gamma = Math.PI/2 - Math.acos(sinA) - Math.acos(sinB);
        int gammaX = (int) (x * Math.cos(gamma));
        int gammaY = (int) (x * Math.sin(gamma));

        // Контрольная точка кривой смещается от начальной точки в зависимости от position
        if(position == 1)
        {
            // Position 1 subtracts both offsets from the start, 2 adds x and subtracts y, 3
            // subtracts x and adds y, and any other value adds both.
            controlX = pointFrom.x - gammaX;
            controlY = pointFrom.y - gammaY;
        }
        else if(position == 2)
        {
            controlX = pointFrom.x + gammaX;
            controlY = pointFrom.y - gammaY;
        }
        else if(position == 3)
        {
            controlX = pointFrom.x - gammaX;
            controlY = pointFrom.y + gammaY;
        }
        else
        {
            controlX = pointFrom.x + gammaX;
            controlY = pointFrom.y + gammaY;
        }

        pathToDrawLine.reset();
        pathToDrawLine.moveTo(pointFrom.x, pointFrom.y);
        // The first control point equals the start, so only (controlX, controlY) bends the curve.
        pathToDrawLine.cubicTo(pointFrom.x, pointFrom.y, controlX, controlY, pointTo.x, pointTo.y);

        PathMeasure pathMeasure = new PathMeasure(pathToDrawLine, false);
        pathLength = pathMeasure.getLength();
        // The arrow triangle is stamped along the curve and rotated to follow it, with stamps
        // spaced the path length minus mRadius apart.
        arrowPaintShape.setPathEffect(new PathDashPathEffect(makeArrow(mArrowLength, mArrowHeight), (pathLength - mRadius), mArrowHeight, PathDashPathEffect.Style.ROTATE));
    }

    float pathLength = 0;
    private int mArrowLength = 40;
    private int mArrowHeight = 40;

    private void drawCurvedArrow(Canvas canvas)
    {
        if(needToDraw)
        {
            // Order matters. The line is drawn, then a disc of radius mRadius plus mArrowLength is
            // erased to stop the line short of the target. Then the arrow is stamped, and finally
            // the inner disc is erased so nothing covers the target.
            canvas.drawPath(pathToDrawLine, linePaintShape);
            // очищает круг вокруг цели вместе с местом под стрелку
            canvas.drawCircle(pointTo.x, pointTo.y, mRadius + mArrowLength, mEraser);
            canvas.drawPath(pathToDrawLine, arrowPaintShape);
            // очищает круг
            canvas.drawCircle(pointTo.x, pointTo.y, mRadius, mEraser);
        }
    }

    private static Path makeArrow(float arrowLength, float arrowHeight)
    {
        Path arrow = new Path();
        // The triangle points along +x: with 40 and 40 the base runs from (−2, −20) to (−2, 20)
        // and the tip is at (40, 0).
        arrow.moveTo(-2, -(arrowHeight/2));
        arrow.lineTo(arrowLength, 0);
        arrow.lineTo(-2, arrowHeight/2);
        arrow.close();
        return arrow;
    }
}

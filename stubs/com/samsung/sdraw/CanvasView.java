/*
 * Stand-in for the drawing engine's canvas view, which is not rebuilt here. It keeps the points
 * fed to it and paints them as one stroke, a round dab of the pen's width at each, once in the
 * pen's colour and alpha; pressure and times are not used.
 */
package com.samsung.sdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;

public class CanvasView extends View {
    private final ArrayList<PointF> points = new ArrayList<PointF>();
    private PenSettingInfo penSettingInfo = null;

    public CanvasView(Context context) {
        super(context);
    }

    public void clearAll(boolean redraw) {
        points.clear();
        if (redraw) {
            invalidate();
        }
    }

    public void setPenSettingInfo(PenSettingInfo penSettingInfo) {
        this.penSettingInfo = penSettingInfo;
    }

    public void drawStrokePoint(int action, float x, float y, float pressure, int toolType, long downTime, long eventTime) {
        points.add(new PointF(x, y));
    }

    public void onDraw(Bitmap bitmap) {
        Path stroke = new Path();
        for (PointF point : points) {
            stroke.addCircle(point.x, point.y, penSettingInfo.getWidth() / 2.0f, Path.Direction.CW);
        }
        new Canvas(bitmap).drawPath(stroke, penPaint(penSettingInfo));
    }

    public Bitmap createCanvasHoverPointerForStroke(PenSettingInfo penSettingInfo, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawDab(new Canvas(bitmap), penSettingInfo, width / 2.0f, height / 2.0f);
        return bitmap;
    }

    private static void drawDab(Canvas canvas, PenSettingInfo info, float x, float y) {
        canvas.drawCircle(x, y, info.getWidth() / 2.0f, penPaint(info));
    }

    private static Paint penPaint(PenSettingInfo info) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(info.getColor());
        paint.setAlpha(info.getAlpha());
        return paint;
    }
}

/*
 * Stand-in for the drawing engine's canvas view, which is not rebuilt here. It keeps the points
 * fed to it and draws a round dab of the pen's colour, alpha and width at each of them; pressure
 * and times are not used.
 */
package com.samsung.sdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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
        Canvas canvas = new Canvas(bitmap);
        for (PointF point : points) {
            drawDab(canvas, penSettingInfo, point.x, point.y);
        }
    }

    public Bitmap createCanvasHoverPointerForStroke(PenSettingInfo penSettingInfo, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawDab(new Canvas(bitmap), penSettingInfo, width / 2.0f, height / 2.0f);
        return bitmap;
    }

    private static void drawDab(Canvas canvas, PenSettingInfo info, float x, float y) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(info.getColor());
        paint.setAlpha(info.getAlpha());
        canvas.drawCircle(x, y, info.getWidth() / 2.0f, paint);
    }
}

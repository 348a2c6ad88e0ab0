/*
 * Draws a bitmap fitted into the drawable's bounds the way ImageView scale types do, then
 * optionally fills the clipped bounds with an overlay color. The transform is cached in matrix and
 * rebuilt only while needsUpdate is set; it starts true and is set again on each bounds change.
 * Nothing is drawn until a non-null bitmap and non-empty bounds have produced a matrix. The
 * constructor fixes the scale type to CENTER_CROP.
 */
package app.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ScaledBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    private Matrix matrix;
    private ImageView.ScaleType scaleType;
    private int overlayColor;
    /**
     * Cleared only once a matrix has been built; it stays true while the bitmap is null or the
     * bounds are empty, and that makes draw skip.
     */
    private boolean needsUpdate = true;
    private Paint paint;

    public ScaledBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.matrix = new Matrix();
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public ScaledBitmapDrawable(Bitmap bitmap, int overlayColor) {
        this(bitmap);
        // Zero means no overlay is drawn.
        this.overlayColor = overlayColor;
    }

    private void updateMatrix() {
        if (null == bitmap) {
            return;
        }
        Rect rect = getBounds();
        if (rect.isEmpty()) {
            return;
        }
        matrix.reset();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            float dx = 0;
            float dy = 0;
            float scale;
            // Cross-multiplying compares aspect ratios without division. Example: a 200x100 bitmap
            // in 100x100 bounds gives 200*100 > 100*100, so scale = 100/100 = 1 and dx = (100 -
            // 200)*0.5 = -50, which crops 50px from each side.
            if (bitmapWidth * rect.height() > rect.width() * bitmapHeight) {
                scale = rect.height() / (float) bitmapHeight;
                dx = (rect.width() - scale * bitmapWidth) * 0.5f;
            } else {
                scale = rect.width() / (float) bitmapWidth;
                dy = (rect.height() - scale * bitmapHeight) * 0.5f;
            }
            matrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels by adding 0.5 before truncation, then shifted by
            // the top-left corner of the bounds.
            matrix.postTranslate(rect.left + (int) (dx + 0.5f), rect.top + (int) (dy + 0.5f));
        } else if (scaleType == ImageView.ScaleType.CENTER) {
            matrix.setTranslate((int) ((rect.width() - bitmapWidth) * 0.5f + 0.5f),
                    (int) ((rect.height() - bitmapHeight) * 0.5f + 0.5f));
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            float scale;
            float dx;
            float dy;
            // A bitmap that already fits is never enlarged; otherwise the smaller of the two
            // ratios shrinks it to fit both sides.
            if (bitmapWidth <= rect.width() && bitmapHeight <= rect.height()) {
                scale = 1.0f;
            } else {
                scale = Math.min(rect.width() / (float) bitmapWidth, rect.height() / (float) bitmapHeight);
            }
            dx = (int) ((rect.width() - bitmapWidth * scale) * 0.5f + 0.5f);
            dy = (int) ((rect.height() - bitmapHeight * scale) * 0.5f + 0.5f);
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
        }

        needsUpdate = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (needsUpdate) {
            updateMatrix();
        }
        // If the flag is still set, no matrix could be built, so nothing is drawn, not even the
        // overlay.
        if (needsUpdate) {
            return;
        }
        canvas.save();
        // The clip keeps the cropped overflow and the overlay inside the bounds, and save/restore
        // removes the clip for later drawing.
        canvas.clipRect(getBounds());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        if (overlayColor != 0) {
            canvas.drawColor(overlayColor);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the content, so the framework never assumes it fully
        // covers what lies behind it.
        return PixelFormat.TRANSPARENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        needsUpdate = true;
        // Rebuilds at once so the next draw uses the new bounds; if that fails, draw tries again.
        updateMatrix();
    }
}

package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The visualizer page of the now playing screen: the waveform that VisualizerManager captures
 * from the playing sound, drawn as one white line like now playing's other parts over its dark
 * background. While shown, the view is the one the manager hands its captures to.
 */
public class VisualizerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private byte[] waveform;

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Unsigned 8-bit samples, 128 the middle line; called from the capture's thread too.
     */
    public void setWaveform(byte[] waveform) {
        this.waveform = waveform.clone();
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VisualizerManager.getInstance().setView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        VisualizerManager.getInstance().setView(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        byte[] samples = waveform;
        if (samples == null || samples.length < 2) {
            return;
        }
        path.rewind();
        float step = getWidth() / (samples.length - 1f);
        for (int i = 0; i < samples.length; i++) {
            float y = getHeight() * (1 - (samples[i] & 0xFF) / 255f);
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(i * step, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}

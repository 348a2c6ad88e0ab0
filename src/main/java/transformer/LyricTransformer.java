package transformer;

import android.view.View;

import com.prisario.music.view.viewpager.ViewPager;

/**
 * Pages beside the centre one shrink and fade as they move away.
 */
public class LyricTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.15f * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * distance);
    }

    /** Back to the untransformed look, after a jump without scrolling. */
    public void reset(View page) {
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setAlpha(1f);
        page.setTranslationX(0f);
    }
}

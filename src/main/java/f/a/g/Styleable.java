package f.a.g;

import audio.free.music.equalizer.musicplayer.R;

/**
 * Attribute sets read by index by the custom views.
 */
public class Styleable {

    // 0 description, 1 image, 2 name, 3 set id
    public static final int[] PlaylistHeaderItemView = R.styleable.PlaylistHeaderItemView;

    // 0-6 the view's own layout attributes (not read); 7 count, 8 selected colour, 9 diameter, 10 spacing, 11 unselected colour
    public static final int[] CIRCLE_INDICATOR = {
            android.R.attr.gravity, android.R.attr.orientation, android.R.attr.background, android.R.attr.padding,
            android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_margin,
            R.attr.circleCount, R.attr.circleDotColor, R.attr.circleDotSize, R.attr.circleSpacing, R.attr.circleUnselectedColor};
}

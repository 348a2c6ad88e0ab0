package messagebar;

/**
 * Look of a message bar: background color, corner radius and padding (px).
 */
public class TextStyle {
    int color = 0xCC000000;
    int cornerRadius;
    int padding;

    public TextStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public TextStyle setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public TextStyle setPadding(int padding) {
        this.padding = padding;
        return this;
    }
}

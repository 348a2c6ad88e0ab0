/*
 * An immutable record of which text display settings changed: size, colour, auto-scroll, alignment
 * and style. Receivers read the getters so they refresh only the affected parts.
 */
package event;

/**
 * The lyric display settings changed: which of them.
 */
public class EqualizerEvent {
    private final boolean textSizeChanged;
    private final boolean textColorChanged;
    private final boolean autoScrollChanged;
    private final boolean textAlignChanged;
    private final boolean textStyleChanged;

    /**
     * Any combination may be true, including all of them or none.
     */
    public EqualizerEvent(boolean textSizeChanged, boolean textColorChanged, boolean autoScrollChanged,
                          boolean textAlignChanged, boolean textStyleChanged) {
        this.textSizeChanged = textSizeChanged;
        this.textColorChanged = textColorChanged;
        this.autoScrollChanged = autoScrollChanged;
        this.textAlignChanged = textAlignChanged;
        this.textStyleChanged = textStyleChanged;
    }

    public boolean isTextSizeChanged() {
        return textSizeChanged;
    }

    public boolean isTextColorChanged() {
        return textColorChanged;
    }

    public boolean isAutoScrollChanged() {
        return autoScrollChanged;
    }

    public boolean isTextAlignChanged() {
        return textAlignChanged;
    }

    public boolean isTextStyleChanged() {
        return textStyleChanged;
    }
}

package app.popup.base;

/**
 * One row of a popup menu: a title, a checkable row, a row opening a sub-menu, or a plain row,
 * with an optional summary line.
 */
public class PopupMenuItem {
    static final int TYPE_NORMAL = 0;
    static final int TYPE_TITLE = 1;
    static final int TYPE_CHECKABLE = 2;
    static final int TYPE_SUB_MENU = 3;

    private final int textId;
    private final int type;
    private final boolean checked;
    private String summary;

    private PopupMenuItem(int textId, int type, boolean checked) {
        this.textId = textId;
        this.type = type;
        this.checked = checked;
    }

    public static PopupMenuItem create(int textId) {
        return new PopupMenuItem(textId, TYPE_NORMAL, false);
    }

    public static PopupMenuItem createTitle(int textId) {
        return new PopupMenuItem(textId, TYPE_TITLE, false);
    }

    public static PopupMenuItem createCheckable(int textId, boolean checked) {
        return new PopupMenuItem(textId, TYPE_CHECKABLE, checked);
    }

    public static PopupMenuItem createSubMenu(int textId) {
        return new PopupMenuItem(textId, TYPE_SUB_MENU, false);
    }

    public PopupMenuItem setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public int getTextId() {
        return textId;
    }

    int getType() {
        return type;
    }

    boolean isChecked() {
        return checked;
    }

    String getSummary() {
        return summary;
    }
}

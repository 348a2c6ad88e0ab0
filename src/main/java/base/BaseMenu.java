package base;

/**
 * Model of the icon-and-text rows of a menu dialog.
 */
public class BaseMenu {

    public static class MenuItem2 {
        private final int titleRes;
        private final int iconRes;

        private MenuItem2(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public static MenuItem2 create(int titleRes, int iconRes) {
            return new MenuItem2(titleRes, iconRes);
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}

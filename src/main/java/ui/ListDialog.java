/*
 * Builds and shows a rounded, themed dialog with an optional title and a list of text rows, all
 * set through the public fields of ListDialogBuilder. show reads the builder while it builds the
 * dialog. The row adapter reads items and selectedIndex from the builder again each time it draws
 * a row. Taps go straight to the builder's click listener, and the dialog adds no close-on-tap of
 * its own. The dialog is registered with ImageCacheUtil after it is shown and removed from it when
 * it is dismissed.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Themed single-choice list. A tap goes to itemClickListener; the listener closes the dialog
 * (ImageCacheUtil.dismissAll).
 */
public class ListDialog {

    /**
     * A plain holder of settings: show reads these fields directly, so set them before calling
     * show. Colours are ARGB ints.
     */
    public static class ListDialogBuilder {
        public String title;
        /**
         * Row texts in display order; a row's position is its index here, and that position is
         * what the click listener receives.
         */
        public List<String> items = new ArrayList<>();
        // -1: nothing checked.
        public int selectedIndex = -1;
        public int selectedColor = Color.BLACK;
        /**
         * Drawable resource drawn at the end of the checked row only; 0 leaves every row without
         * an icon.
         */
        public int checkIconRes;
        public AdapterView.OnItemClickListener itemClickListener;
        public int backgroundColor = Color.WHITE;
        public boolean cancelable = true;
        public boolean darkMode;
        public boolean darkText;
        public int textColor = Color.BLACK;
        public int titleColor = Color.BLACK;
        public int dividerColor = Color.LTGRAY;
        public Drawable buttonBackground;
        public Drawable pressedBackground;
        /**
         * Passed to Window.setDimAmount: 0 leaves what lies behind undimmed, 1 makes it fully
         * dark.
         */
        public float dimAmount = 0.5f;

        /**
         * Only the title is set; every other field keeps its default above.
         */
        public static ListDialogBuilder create(Context context, String title) {
            ListDialogBuilder builder = new ListDialogBuilder();
            builder.title = title;
            return builder;
        }
    }

    public static Dialog show(final Activity activity, final ListDialogBuilder builder) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pixels per dp, used to scale the fixed dp sizes below; at density 2 the 8dp corner
        // radius becomes 16 pixels.
        final float density = activity.getResources().getDisplayMetrics().density;

        android.widget.LinearLayout content = new android.widget.LinearLayout(activity);
        content.setOrientation(android.widget.LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(8 * density);
        content.setBackground(background);
        // A null or empty title adds no title view, so the list starts at the top of the panel.
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(activity);
            title.setText(builder.title);
            title.setTextColor(builder.titleColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            int padding = (int) (20 * density);
            // Half padding at the bottom keeps the title close to the list: at density 3 it is 60
            // pixels on three sides and 30 below.
            title.setPadding(padding, padding, padding, padding / 2);
            content.addView(title);
        }
        ListView listView = new ListView(activity);
        listView.setDivider(new ColorDrawable(builder.dividerColor));
        // This is 1 pixel, not 1dp, because setDividerHeight takes pixels.
        listView.setDividerHeight(1);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return builder.items.size();
            }

            @Override
            public Object getItem(int position) {
                return builder.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Using the position as the id keeps ids distinct even when two rows have the same
                // text.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A list view resets a row's selected state, so the chosen row is marked checked.
                CheckedTextView text = convertView instanceof CheckedTextView ? (CheckedTextView) convertView : new CheckedTextView(activity);
                int padding = (int) (16 * density);
                text.setPadding((int) (20 * density), padding, (int) (20 * density), padding);
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                text.setText(builder.items.get(position));
                // Only the row whose index equals selectedIndex is marked; the default -1 matches
                // no row.
                boolean selected = position == builder.selectedIndex;
                text.setTextColor(selected ? builder.selectedColor : builder.textColor);
                text.setChecked(selected);
                // The check takes the chosen row's colour, as the text does.
                TextViewCompat.setCompoundDrawableTintList(text, ColorStateList.valueOf(builder.selectedColor));
                // Passing 0 clears the icon on a recycled row, so a view that was checked before
                // does not keep its check.
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? builder.checkIconRes : 0, 0);
                return text;
            }
        });
        // Set unchanged from the builder: a null listener makes taps do nothing, and the dialog
        // stays open unless the listener closes it.
        listView.setOnItemClickListener(builder.itemClickListener);
        content.addView(listView, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(content);
        dialog.setCancelable(builder.cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This runs on every dismissal, whether from a tap handler, the back key or an
                // outside touch when cancelable, so the registration made below is undone.
                ImageCacheUtil.remove(dialog);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded GradientDrawable show, with
            // its corners visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(builder.dimAmount);
        }
        dialog.show();
        if (window != null) {
            // Using the shorter screen side gives the same width in both orientations: on a
            // 1080×2400 screen the dialog is 918 pixels wide.
            int width = Math.min(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
            window.setLayout((int) (width * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Registered only after show; the dismiss listener above removes it again.
        ImageCacheUtil.add(dialog);
        return dialog;
    }
}

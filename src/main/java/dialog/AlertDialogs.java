/*
 * Builds a dialog's whole layout in code from the settings in an AlertDialogBuilder: a rounded
 * vertical panel with an optional title, message and custom view, then a right-aligned button row.
 * show() fills the dialog, shows it, then sizes its window. The dialog is added to ImageCacheUtil
 * after showing and removed again in the dismiss listener, before the caller's own dismiss
 * listener runs. Buttons appear only when their text is set, with the negative button before the
 * positive one.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.ImageCacheUtil;

/**
 * Themed alert: title, message or a custom view, and up to two buttons. The button listeners
 * get the dialog and dismiss it themselves; without a listener a button just dismisses.
 */
public class AlertDialogs {

    /**
     * A plain field holder: callers set the fields directly, then pass it to show().
     */
    public static class AlertDialogBuilder {
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        public View contentView;
        // Soft-input mode of the window (WindowManager.LayoutParams.SOFT_INPUT_*).
        public int flags;
        public int backgroundColor = Color.WHITE;
        public boolean cancelable = true;
        public int titleColor = Color.BLACK;
        public int messageColor = Color.DKGRAY;
        public int buttonColor = Color.BLACK;
        public boolean darkMode;
        public int dividerColor = Color.LTGRAY;
        public Drawable buttonBackground;
        public Drawable pressedBackground;
        /**
         * How dark the screen behind the dialog gets; passed to the window unchanged.
         */
        public float dimAmount = 0.5f;

        /**
         * The context is not used. Each call returns a builder with the defaults above.
         */
        public static AlertDialogBuilder create(Context context) {
            return new AlertDialogBuilder();
        }
    }

    public static Dialog show(Activity activity, final AlertDialogBuilder builder) {
        final Dialog dialog = new Dialog(activity);
        // Must be requested before setContentView, since requesting a window feature after the
        // content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is halved because the button row adds its own top padding. At density
        // 2, the panel is padded 40 px on three sides and 20 px below.
        content.setPadding(padding, padding, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(activity);
            title.setText(builder.title);
            title.setTextColor(builder.titleColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setPadding(0, 0, 0, padding / 2);
            content.addView(title);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            TextView message = new TextView(activity);
            message.setText(builder.message);
            message.setTextColor(builder.messageColor);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            content.addView(message);
        }
        if (builder.contentView != null) {
            // A view can have only one parent, so a contentView still attached elsewhere is
            // detached first; adding it while attached would throw.
            if (builder.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.contentView.getParent()).removeView(builder.contentView);
            }
            content.addView(builder.contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, padding / 2, 0, 0);
        if (!TextUtils.isEmpty(builder.negativeText)) {
            // Added first, so with END gravity the negative button sits left of the positive one.
            buttons.addView(createButton(activity, dialog, builder, builder.negativeText, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE));
        }
        if (!TextUtils.isEmpty(builder.positiveText)) {
            buttons.addView(createButton(activity, dialog, builder, builder.positiveText, builder.positiveListener, DialogInterface.BUTTON_POSITIVE));
        }
        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(content);
        dialog.setCancelable(builder.cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Pairs with the add after show(), so the dialog leaves ImageCacheUtil on every
                // dismiss path, including cancel.
                ImageCacheUtil.remove(dialog);
                if (builder.dismissListener != null) {
                    builder.dismissListener.onDismiss(dialogInterface);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the panel's rounded corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(builder.dimAmount);
            // Zero keeps the window's default soft-input mode.
            if (builder.flags != 0) {
                window.setSoftInputMode(builder.flags);
            }
        }
        dialog.show();
        // Width is set after show(). At 85% of the smaller screen side, it gives the same width in
        // portrait and landscape, for example 918 px on a 1080x2400 screen.
        if (window != null) {
            int width = Math.min(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
            window.setLayout((int) (width * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ImageCacheUtil.add(dialog);
        return dialog;
    }

    private static TextView createButton(Context context, final Dialog dialog, AlertDialogBuilder builder, CharSequence text,
                                         final DialogInterface.OnClickListener listener, final int which) {
        TextView button = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(builder.buttonColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (builder.buttonBackground != null) {
            // Each button gets its own copy of the drawable when it can be copied, so one button's
            // pressed state does not show on another. Otherwise the single drawable is shared.
            button.setBackground(builder.buttonBackground.getConstantState() != null
                    ? builder.buttonBackground.getConstantState().newDrawable() : builder.buttonBackground);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives BUTTON_NEGATIVE or BUTTON_POSITIVE as which, so one
                // listener can serve both buttons.
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return button;
    }
}

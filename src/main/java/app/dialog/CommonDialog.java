/*
 * Builds a generic confirm dialog whose text, extra option and OK action come from a
 * BaseDialogBinding chosen by the integer "mode" argument. Optional DeleteArgs travel through
 * Prefs under the key "BaseDialogBinding_DATA" rather than through the Bundle. onCreateView reads
 * them back, creates the binding and calls bind, and the binding configures the dialog through the
 * public setters. OK is delegated to the binding's onConfirm, and cancel only dismisses. The
 * binding is unbound in onDestroyView, and onSaveInstanceState stores the data again so a
 * recreated dialog can find it under the same key.
 */
package app.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import util.ColorUtil;
import util.Prefs;

import skin.SkinTheme;
import base.BaseDialogFragment;
import binding.BaseDialogBinding;
import args.DeleteArgs;

public class CommonDialog extends BaseDialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private TextView messageView;
    private AppCompatImageView deleteSelect;
    private TextView okButton;
    private View extraLayout;
    /**
     * Null when there were no arguments or when create returned null; onCreateView dismisses in
     * that case and never binds.
     */
    private BaseDialogBinding controller;
    private DeleteArgs data;

    /**
     * Carries only the mode; the binding is created with whatever onCreateView reads from the
     * shared key.
     */
    public static CommonDialog newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static CommonDialog newInstanceWithData(int mode, DeleteArgs data) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        // The binding data is kept in a shared holder instead of the arguments bundle
        if (data != null) {
            Prefs.put("BaseDialogBinding_DATA", data);
        }
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setButtonTextRes(int stringId) {
        // Like every setter here, this needs onCreateView to have run, because the view fields are
        // null before that.
        setButtonText(activity.getString(stringId));
    }

    public void setButtonText(String text) {
        okButton.setText(text);
    }

    public void setExtraVisible(boolean visible) {
        // The extra row starts out GONE, so a binding that needs the delete checkbox must call
        // this with true.
        extraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessageRes(int stringId) {
        setMessage(activity.getString(stringId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setTitleRes(int stringId) {
        setTitle(activity.getString(stringId));
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
        // Message text and icons use the theme text color; the select box shows the text color
        // when unselected and the accent color when selected.
        if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.getTextColor()));
            }
            return true;
        }
        if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtil.createSelectedStateList(skinTheme.getTextColor(), skinTheme.getAccentColor()));
            }
            return true;
        }
        return super.applyAttr(skinTheme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            // The binding decides what confirmation does, including whether and when the dialog is
            // dismissed.
            controller.onConfirm(this);
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_commen_extra_layout) {
            // Tapping anywhere on the extra row toggles the checkbox, and the binding reads the
            // result through getDeleteSelect.
            deleteSelect.setSelected(!deleteSelect.isSelected());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_common, null);
        titleView = rootView.findViewById(R.id.dialog_title);
        messageView = rootView.findViewById(R.id.dialog_message);
        extraLayout = rootView.findViewById(R.id.dialog_commen_extra_layout);
        deleteSelect = rootView.findViewById(R.id.dialog_commen_delete_select);
        extraLayout.setVisibility(View.GONE);
        extraLayout.setOnClickListener(this);
        okButton = rootView.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        Bundle args = getArguments();
        if (args != null) {
            // The arguments hold only the mode; the data comes from the shared Prefs key and is
            // also kept in the data field for onSaveInstanceState.
            controller = BaseDialogBinding.create(args.getInt("mode"),
                    data = (DeleteArgs) Prefs.get("BaseDialogBinding_DATA", true));
        }
        if (controller != null) {
            controller.bind(this);
        } else {
            dismiss();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (controller != null) {
            controller.unbind(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (data != null) {
            // Stored again so that, if the fragment is recreated, onCreateView finds the same
            // DeleteArgs under the shared key.
            Prefs.put("BaseDialogBinding_DATA", data);
        }
    }

    public Activity getHostActivity() {
        return activity;
    }

    public AppCompatImageView getDeleteSelect() {
        return deleteSelect;
    }
}

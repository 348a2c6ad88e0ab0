/*
 * Lets the user pick a playlist track limit from a column of option rows, or type a custom count.
 * Each row's first child carries the selected state that marks the choice. On opening, the saved
 * index is marked and a saved positive limit is put in the text field. Clicking a row only moves
 * the selection. OK saves the chosen index, and reads a count from the field only for index 7.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import audio.free.music.equalizer.musicplayer.R;

import app.playlist.PlaylistLimit;

import util.EditTextUtils;
import common.InputUtils;
import util.MusicUtil;
import util.ToastUtil;

import skin.SkinTheme;
import base.BaseDialogFragment;

public class PlaylistLimitDialog extends BaseDialogFragment implements View.OnClickListener {

    private ViewGroup limitContainer;
    private EditText limitEditText;

    public static PlaylistLimitDialog newInstance() {
        return new PlaylistLimitDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playlist_limit, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        limitContainer = view.findViewById(R.id.playlist_limit_container);
        int selectedIndex = PlaylistLimit.getLimitIndex();
        // Every direct child of the container is cast to a ViewGroup row. The row itself takes the
        // click, which reaches the final else branch of onClick.
        for (int index = 0; index < limitContainer.getChildCount(); index++) {
            ViewGroup parent = (ViewGroup) limitContainer.getChildAt(index);
            parent.getChildAt(0).setSelected(index == selectedIndex);
            parent.setOnClickListener(this);
        }
        limitEditText = view.findViewById(R.id.playlist_limit_edittext);
        limitEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Passes the field's parent to onClick as if that row had been clicked, so
                    // focusing the field selects its option when that parent is one of the
                    // container rows.
                    onClick((View) limitEditText.getParent());
                }
            }
        });
        int limit = PlaylistLimit.getTrackLimit();
        // A saved limit of zero or less leaves the field empty.
        if (limit > 0) {
            limitEditText.setText(String.valueOf(limit));
        }
        return view;
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
        if ("dialogEditText".equals(tag)) {
            // The cast has no type check, so the dialogEditText tag must only be on an EditText.
            EditText editText = (EditText) view;
            EditTextUtils.setColors(editText, skinTheme.getTextColor(), skinTheme.getThemeColor());
            // The hint colour depends only on whether the theme is light.
            editText.setHintTextColor(skinTheme.isLightTheme() ? 0x4d000000 : 0x4dffffff);
            return true;
        }
        return super.applyAttr(skinTheme, tag, view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            // Cancel only dismisses the dialog
        } else if (id == R.id.dialog_button_ok) {
            int index = selectedLimitIndex();
            // Every option other than 7 saves -1 as its count, so any text in the field is
            // ignored.
            if (index != 7) {
                PlaylistLimit.saveLimit(index, -1);
            } else {
                // Text that does not parse falls back to -1, so empty or non-numeric input fails
                // the check below just like zero. The early return skips dismiss and keeps the
                // dialog open for correction.
                int count = MusicUtil.parseInt(EditTextUtils.getText(limitEditText, true), -1);
                if (count <= 0) {
                    ToastUtil.show(context, R.string.input_error);
                    return;
                }
                PlaylistLimit.saveLimit(index, count);
            }
        } else {
            // Any other click comes from a row. Only the clicked row is marked, and the return
            // keeps the dialog open.
            for (int i = 0; i < limitContainer.getChildCount(); i++) {
                ViewGroup parent = (ViewGroup) limitContainer.getChildAt(i);
                parent.getChildAt(0).setSelected(view == parent);
            }
            return;
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the soft keyboard the text field may have opened, however the dialog was closed.
        InputUtils.hideKeyboard(limitEditText, context);
    }

    private int selectedLimitIndex() {
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup parent = (ViewGroup) limitContainer.getChildAt(i);
            if (parent.getChildAt(0).isSelected()) {
                return i;
            }
        }
        // When no row is selected, index 4 is saved as the choice.
        return 4;
    }
}

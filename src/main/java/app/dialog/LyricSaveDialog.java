/*
 * Lets the user edit lyric text, then runs a lyric search with it in the hosting activity. The
 * text given to newInstance is stored in Prefs under a fixed key rather than in the arguments
 * bundle, and createContentView loads it into the input. While a finger is down on the scroll
 * view, touch interception is turned on. OK rejects empty input with a toast; otherwise it
 * dismisses the dialog and passes the text to the host's searchLyric.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.Prefs;
import util.ScreenUtil;
import util.EditTextUtils;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.view.LyricScrollView;

import skin.SkinTheme;

import base.BaseDialog;

/**
 * 网络歌词编辑保存对话框
 */
public class LyricSaveDialog extends BaseDialog implements View.OnClickListener {
    private String lyricContent;
    private EditText lyricInput;

    public static LyricSaveDialog newInstance(String lyric) {
        LyricSaveDialog dialog = new LyricSaveDialog();
        Bundle bundle = new Bundle();
        // The bundle stays empty but still makes getArguments non-null, which is the only
        // condition createContentView checks before loading the lyric from Prefs.
        Prefs.put("DialogLyricNetSave_lyricContent",lyric);
        dialog.setArguments(bundle);
        return dialog;
    }

    // 按下时拦截触摸, 抬起或取消时恢复
    private void handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setTouchIntercept(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setTouchIntercept(false);
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A dialog built without newInstance has no arguments, so lyricContent stays null and the
        // input starts empty.
        if( getArguments() != null) {
            lyricContent=(String) Prefs.get("DialogLyricNetSave_lyricContent",true);
        }
        View view = layoutInflater.inflate(R.layout.dialog_lrc_net_save, null);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        LyricScrollView scrollView = view.findViewById(R.id.lrc_edit_scroll_view);
        // Caps the scroll view at 52% of the screen height; on a 2000 px tall screen that is 1040
        // px.
        scrollView.setMaxHeight((int) (ScreenUtil.getScreenHeight(activity) * 0.52f));
        // handleTouch sees every touch dispatched to the scroll view, so interception is held from
        // ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
        scrollView.setOnDispatchTouchListener(this::handleTouch);
        lyricInput = view.findViewById(R.id.lrc_edit_input);
        lyricInput.setText(lyricContent);

        return view;
    }

    @Override
    protected int getDialogStyle() {
        // Returns a soft-input mode constant, not a theme id. With resize, the window shrinks when
        // the keyboard opens, so the input stays visible.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object keyData, View view) {
        // Keys name themed views in the layout; any key not handled here falls through to the base
        // class.
        if ("dialogEditText".equals(keyData)) {
            ((EditText) view).setTextColor(theme.getTextColor());
            ((EditText) view).setHintTextColor(theme.getTextDisableColor());
            ((EditText) view).setHintTextColor(theme.isTranslucent() ? 0x4D000000 : 0x4DFFFFFF);
            ViewUtil.setBackground(view, new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("dialogEditTextBackground".equals(keyData)) {
            GradientDrawable drawable = new GradientDrawable();
            // A 1 dp outline with 2 dp corners: darker on translucent themes, lighter on the
            // others.
            drawable.setStroke(DensityUtil.dp2px(view.getContext(), 1),
                    theme.isTranslucent() ? 0x1A000000 : 0x26FFFFFF);
            drawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 2));
            ViewUtil.setBackground(view, drawable);
            return true;
        }
        return super.applyAttr(theme, keyData, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (v.getId() == R.id.dialog_button_ok) {
            String input = EditTextUtils.getText(lyricInput, true);
            // Empty input keeps the dialog open and shows an error toast instead of searching.
            if (TextUtils.isEmpty(input)) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                return;
            }
            dismiss();
            // The cast requires the host activity to be ActivityLrcNetSearch; any other host
            // throws ClassCastException here.
            ActivityLrcNetSearch netActivity=(ActivityLrcNetSearch)activity;
            netActivity.searchLyric(input);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on every resume, so the input regains it when the user comes back to
        // the screen.
        lyricInput.requestFocus();
    }
}

package com.prisario.music.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.music.util.MusicPreferences;

/**
 * One settings row: a title (android:text), a summary line and an on/off box. The on/off value
 * is kept in the "music_preference" file under the row's id name without its "preference_"
 * prefix (e.g. preference_show_directory -> "show_directory"); a tap flips it and tells the
 * listener. Rows without a box (plain click rows) just pass the click on. android:key names the
 * stored value when it is not the id name; such a row shows its box and stores setSelected too
 * (its controller flips it on click). android:defaultValue is the value before anything is stored.
 */
public class PreferenceItemView extends LinearLayout implements View.OnClickListener {

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView view, boolean checked);
    }

    private final TextView titleView;
    private final TextView summaryView;
    private final SelectBox selectBox;
    private OnPreferenceChangedListener listener;
    private boolean defaultValue;
    private String key;

    public PreferenceItemView(Context context) {
        this(context, null);
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        summaryView = new TextView(context);
        // Skin tags, as the layouts tag their titles and summaries.
        titleView.setTag("itemTextColor");
        summaryView.setTag("itemTextExtraColor");
        summaryView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(summaryView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        selectBox = new SelectBox(context);
        selectBox.setClickable(false);
        selectBox.setVisibility(GONE);
        addView(selectBox, new LayoutParams(dp(40), dp(24)));
        // ids in ascending order, as obtainStyledAttributes expects
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.key, android.R.attr.defaultValue});
        CharSequence title = a.getText(0);
        this.key = a.getString(1);
        this.defaultValue = a.getBoolean(2, false);
        a.recycle();
        titleView.setText(title);
        if (this.key != null) {
            selectBox.setVisibility(VISIBLE);
        }
        super.setOnClickListener(this);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private String getKey() {
        if (this.key != null) {
            return this.key;
        }
        if (getId() == NO_ID) {
            return null;
        }
        String name = getResources().getResourceEntryName(getId());
        return name.startsWith("preference_") ? name.substring(11) : name;
    }

    private SharedPreferences getPreferences() {
        // the "music_preference" file, read through MusicPreferences like the rest of the app
        return MusicPreferences.getInstance().getPreferences();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refresh();
    }

    /**
     * Reads the stored value again.
     */
    public void refresh() {
        String key = getKey();
        if (key != null && selectBox.getVisibility() == VISIBLE) {
            showSelected(getPreferences().getBoolean(key, defaultValue));
        }
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
        // a row with a listener is a switch row
        selectBox.setVisibility(VISIBLE);
        refresh();
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        refresh();
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        String key = getKey();
        if (key != null) {
            getPreferences().edit().putBoolean(key, checked).apply();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        showSelected(selected);
        if (this.key != null) {
            getPreferences().edit().putBoolean(this.key, selected).apply();
        }
    }

    // shows the value without storing it; a row given a value shows its box
    private void showSelected(boolean selected) {
        super.setSelected(selected);
        if (selectBox != null) {
            selectBox.setVisibility(VISIBLE);
            selectBox.setSelected(selected);
        }
    }

    public void setSummeryOn(String summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(VISIBLE);
    }

    public void setTips(String tips) {
        setSummeryOn(tips);
    }

    public void setTips(int tipsRes) {
        setSummeryOn(getContext().getString(tipsRes));
    }

    private OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            setChecked(!isSelected());
            listener.onPreferenceChanged(this, isSelected());
        }
        if (clickListener != null) {
            clickListener.onClick(this);
        }
        // a keyed row without listener is flipped by its controller; show what it stored
        if (listener == null && this.key != null) {
            refresh();
        }
    }
}

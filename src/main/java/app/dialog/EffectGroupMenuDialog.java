/*
 * Shows a menu for one EffectGroup with edit, rename, delete and cancel rows; the group comes from
 * the fragment arguments and is read in createContentView. Each tap first dismisses the menu. Edit
 * then makes the group current, enables effects and opens ActivityEqualizer. Rename and delete
 * pass the group to EffectGroupHelper dialogs, and cancel does nothing more.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.EffectGroup;

import app.music.util.ListDialogFactory;

import effect.AudioEffectManager;
import effect.EffectGroupHelper;
import base.BaseDialog;

public class EffectGroupMenuDialog extends BaseDialog implements View.OnClickListener {
    private EffectGroup group;

    public static EffectGroupMenuDialog newInstance(EffectGroup effectGroup) {
        EffectGroupMenuDialog dialog = new EffectGroupMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("effectGroup", effectGroup);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The group is read before any listener is attached, so onClick always has it.
        group = getArguments().getParcelable("effectGroup");
        View view = layoutInflater.inflate(R.layout.dialog_effect_group_edit, null);
        view.findViewById(R.id.edit).setOnClickListener(this);
        view.findViewById(R.id.rename).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // The three text rows are passed to ListDialogFactory together with the root view.
        ListDialogFactory.setupMenuItems(view, view.findViewById(R.id.text_edit), view.findViewById(R.id.text_rename), view.findViewById(R.id.text_delete));
        return view;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The background is a fixed colour that does not follow the current skin.
        return new ColorDrawable(-14013910);
    }

    @Override
    public void onClick(View view) {
        // Dismissing this way works even after the state has been saved, so the actions below
        // still run.
        dismissAllowingStateLoss();
        int id = view.getId();
        if (id != R.id.delete) {
            if (id != R.id.edit) {
                if (id == R.id.rename) {
                    EffectGroupHelper.showRenameDialog(activity, group);
                }
            } else {
                // The group is made current before effects are enabled, so the equalizer opens
                // with this group active.
                AudioEffectManager.getInstance().setCurrentGroup(group, true);
                AudioEffectManager.getInstance().setEnabled(true, true);
                ActivityEqualizer.open(activity, group);
            }
        } else {
            EffectGroupHelper.showDeleteDialog(activity, group);
        }
    }
}

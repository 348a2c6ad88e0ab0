package base;

import android.content.res.Configuration;

import com.prisario.base.activity.FragmentDialog;
import com.prisario.music.activity.base.BaseActivity;

/**
 * Centered dialog; subclasses build their content in onCreateView.
 */
public class BaseDialogFragment extends FragmentDialog<BaseActivity> {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateImageSquare(this.landscape);
    }

    /** Lets a subclass re-fit its image after the orientation changed. */
    protected void updateImageSquare(boolean landscape) {
    }
}

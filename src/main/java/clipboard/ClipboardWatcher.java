/*
 * Watches the system clipboard and reports new text to a listener. register and unregister attach
 * this object as a primary-clip listener. On each change, getClipText reads the first item's text
 * and returns null when there is no service, no clip, no items, no text or empty text. Text is
 * forwarded only when it is non-null and differs from the last text forwarded, so copying the same
 * string twice in a row reports it once.
 */
package clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.prisario.music.activity.base.BaseActivity;

public class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {
    private final ClipboardManager clipboardManager;
    /**
     * Last text forwarded to the listener. It is only updated when text is forwarded, so it
     * survives a null read or a change with no listener set.
     */
    private String lastText;
    private ClipListener listener;

    public interface ClipListener {
        void onClipTextChanged(String text);
    }

    public ClipboardWatcher(BaseActivity activity) {
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public String getClipText() {
        if (clipboardManager == null) {
            return null;
        }
        if (!clipboardManager.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return null;
        }
        CharSequence clipboardText = clipData.getItemAt(0).getText();
        if (clipboardText == null) {
            return null;
        }
        String text = clipboardText.toString();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return text;
    }

    public void register() {
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    public void unregister() {
        clipboardManager.removePrimaryClipChangedListener(this);
    }

    public void setListener(ClipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrimaryClipChanged() {
        String currentText = getClipText();
        if (currentText == null || currentText.equals(lastText)) {
            return;
        }
        lastText = currentText;
        if (listener != null) {
            listener.onClipTextChanged(currentText);
        }
    }
}

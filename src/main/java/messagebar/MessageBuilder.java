/*
 * Collects the text, look and position of a bar for MessageBar.show, which reads these
 * package-private fields directly. Setters return this for chaining. Style and position start as
 * fresh defaults, and the message stays null until set.
 */
package messagebar;

import android.content.Context;

/**
 * A message bar to show: its text, look and position.
 */
public class MessageBuilder {
    /**
     * Must be an Activity, or show displays nothing.
     */
    final Context context;
    String message;
    TextStyle style = new TextStyle();
    PositionConfig position = new PositionConfig();

    public MessageBuilder(Context context) {
        this.context = context;
    }

    public MessageBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageBuilder setStyle(TextStyle style) {
        this.style = style;
        return this;
    }

    public MessageBuilder setPosition(PositionConfig position) {
        this.position = position;
        return this;
    }
}

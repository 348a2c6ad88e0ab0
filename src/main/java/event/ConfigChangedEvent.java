package event;

/**
 * The player settings changed (fade, gapless).
 */
public class ConfigChangedEvent {
}

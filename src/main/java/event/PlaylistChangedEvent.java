package event;

/**
 * A playlist was created, changed or deleted.
 */
public class PlaylistChangedEvent {
}

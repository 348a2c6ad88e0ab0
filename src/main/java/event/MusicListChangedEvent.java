package event;

/**
 * The play queue changed.
 */
public class MusicListChangedEvent {
}

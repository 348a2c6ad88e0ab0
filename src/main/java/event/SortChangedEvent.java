package event;

/**
 * The order of a list changed.
 */
public class SortChangedEvent {
}

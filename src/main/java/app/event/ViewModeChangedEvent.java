package app.event;

/**
 * A list switched between its list and grid views.
 */
public class ViewModeChangedEvent {
}

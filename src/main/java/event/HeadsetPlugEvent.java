package event;

/**
 * A headset was plugged in or out.
 */
public class HeadsetPlugEvent {
}

package app.util.bus;

/**
 * A reel was unlocked by one of its unlock paths.
 */
public class UnlockEvent {
}

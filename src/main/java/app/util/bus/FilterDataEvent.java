package app.util.bus;

/**
 * The reel and frame data are ready.
 */
public class FilterDataEvent {
}

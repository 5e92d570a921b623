package app.util.bus;

/**
 * Another reel was chosen for the camera.
 */
public class FilterUseEvent {
}

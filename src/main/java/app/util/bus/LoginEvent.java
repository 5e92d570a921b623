package app.util.bus;

/**
 * A user logged in.
 */
public class LoginEvent {
}

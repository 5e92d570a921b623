package app.util.bus;

/**
 * The VIP state in the prefs changed.
 */
public class VipStateEvent {
}

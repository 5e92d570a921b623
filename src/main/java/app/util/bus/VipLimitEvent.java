package app.util.bus;

/**
 * The limited-time VIP offer has a countdown to show.
 */
public class VipLimitEvent {
}

package server;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of purchases (com.synerel.payment): services, orders, payment (always unpaid), reports.
 */
final class PurchaseEndpoints {
    private PurchaseEndpoints() {
    }

    static void register(Registry r) {
    }
}

/* Stand-in back end: the routes of one area of the app (see StubServer). */
package server;

public final class MallRoutes {

    public MallRoutes(StubServer server) {
    }

    /** Marks a customer's coupon used (booking calls it); false when the coupon can't be used. */
    public boolean useCoupon(String customerId, String couponId) {
        return false;
    }
}

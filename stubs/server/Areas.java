/* Stand-in back end: the list of route classes, one per area of the app (see StubServer). */
package server;

final class Areas {
    static final Class<?>[] ALL = {
            HomeRoutes.class, AccountRoutes.class, ProfileRoutes.class, AddressRoutes.class,
            VolunteerRoutes.class, ServiceRoutes.class, OrderRoutes.class, MallRoutes.class,
            InsuranceRoutes.class, MessageRoutes.class, ContentRoutes.class, CallRoutes.class,
    };

    private Areas() {
    }
}

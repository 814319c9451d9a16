/* Stand-in back end: the routes of one area of the app (see StubServer). */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OrderRoutes {
    /** The home-service orders, as booking stores them (one map per order, JSON field names). */
    public final List<Map<String, Object>> orders = new ArrayList<>();

    public OrderRoutes(StubServer server) {
    }
}

/* Stand-in back end: the routes of one area of the app (see StubServer). */
package server;

public final class ContentRoutes {

    public ContentRoutes(StubServer server) {
    }
}

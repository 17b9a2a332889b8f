/*
 * Part of the server stand-in (see StubServer): the paths for feedback, complaints, customer service.
 */
package stubserver;

class HelpRoutes {
    static void add(StubServer server) {
    }
}

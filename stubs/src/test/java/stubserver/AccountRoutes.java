/*
 * Part of the server stand-in (see StubServer): the paths for login, user info, start logs, trial.
 */
package stubserver;

class AccountRoutes {
    static void add(StubServer server) {
    }
}

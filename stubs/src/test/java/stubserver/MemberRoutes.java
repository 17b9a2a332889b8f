/*
 * Part of the server stand-in (see StubServer): the paths for goods and orders (WeChat, Alipay).
 */
package stubserver;

class MemberRoutes {
    static void add(StubServer server) {
    }
}

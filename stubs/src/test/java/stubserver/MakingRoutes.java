/*
 * Part of the server stand-in (see StubServer): the paths for text-to-image, image-to-image, photo repair, photo studio, OSS config, prompts, image log.
 */
package stubserver;

class MakingRoutes {
    static void add(StubServer server) {
    }
}

// The web container's endpoints of the loopback backend stand-in (see StubServer); not outside code of the app.
package server;

/**
 * EH skeleton packages from the skeleton CDN: GET eh/skeleton/NAME serves data/eh_skeleton/NAME.
 */
final class WebEndpoints implements StubServer.Endpoints {
    @Override
    public void register(StubServer server) {
        server.route("GET", "/eh/skeleton/{name}", request -> Reply.file("eh_skeleton/" + request.param("name"), "application/json"));
    }
}

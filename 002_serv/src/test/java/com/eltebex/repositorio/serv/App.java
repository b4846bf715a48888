package com.eltebex.repositorio.serv;

import com.alsalor.base.rrhh.entities.Persona;
import com.alsalor.base.security.cont.UserCont;
import com.alsalor.base.security.entities.User;
import com.alsalor.core.CoreGlobal;

import java.io.StringReader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonStructure;

/**
 * The application, started once for the whole suite as the README starts it, on a free port with
 * an in-memory database and a temporary data folder; and HTTP calls to it as a given user.
 */
final class App {

    static final String JDBC_URL = "jdbc:h2:mem:repo;DB_CLOSE_DELAY=-1";
    private static String base;

    private App() {
    }

    static synchronized String base() throws Exception {
        if (base == null) {
            System.setProperty("repo.data", Files.createTempDirectory("repo").toString());
            System.setProperty("repo.jdbcUrl", JDBC_URL);
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Main.start(port);
            base = "http://localhost:" + port + "/api/";
        }
        return base;
    }

    /** Answers status and body. */
    static HttpResponse<String> call(String method, String path, String user, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base() + path))
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (json != null) {
            request.header("Content-Type", "application/json");
        }
        if (user != null) {
            request.header("X-User", user);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    static JsonStructure json(HttpResponse<String> response) {
        return Json.createReader(new StringReader(response.body())).read();
    }

    /** The JSON of a call that must succeed. */
    static JsonStructure ok(String method, String path, String user, String json) throws Exception {
        HttpResponse<String> response = call(method, path, user, json);
        if (response.statusCode() != 200) {
            throw new AssertionError(method + " " + path + " -> " + response.statusCode() + " " + response.body());
        }
        return json(response);
    }

    /** The message of a call that must be refused. */
    static String refused(String method, String path, String user, String json) throws Exception {
        HttpResponse<String> response = call(method, path, user, json);
        if (response.statusCode() != 400) {
            throw new AssertionError(method + " " + path + " -> " + response.statusCode() + " " + response.body());
        }
        return ((JsonObject) json(response)).getString("message");
    }

    /** The id a create answers with. */
    static long create(String path, String user, String json) throws Exception {
        return ((JsonObject) ok("POST", path, user, json)).getJsonNumber("id").longValue();
    }

    /** A further user, as the README adds one: a person and the given permission groups. */
    static User user(String name, String nombres, String apellido, String... grupos) throws Exception {
        base();
        User user = new User(name, name + "@example.com", false, new Persona(nombres, apellido));
        user.getGrupos().addAll(List.of(grupos));
        return CoreGlobal.injectEJB(UserCont.class).create(user);
    }
}

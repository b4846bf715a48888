package com.eltebex.repositorio.serv;

import com.alsalor.base.rrhh.entities.Persona;
import com.alsalor.base.security.cont.UserCont;
import com.alsalor.base.security.entities.User;
import com.alsalor.core.CoreGlobal;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.session.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.json.Json;
import javax.json.JsonArray;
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
        return ok(call(method, path, user, json));
    }

    /** The JSON of an answer that must be a success. */
    static JsonStructure ok(HttpResponse<String> response) {
        if (response.statusCode() != 200) {
            throw new AssertionError(response.request().method() + " " + response.request().uri() + " -> " + response.statusCode() + " " + response.body());
        }
        return json(response);
    }

    /**
     * A multipart/form-data call, as contents are sent: the text parts (name, value, name,
     * value...) and, when fileName is given, the file in the part "contenido".
     */
    static HttpResponse<String> multipart(String method, String path, String user, String fileName, String type, byte[] file,
            String... fields) throws Exception {
        String boundary = "----part" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        if (fileName != null) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"contenido\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(file);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.newBuilder(URI.create(base() + path)).header("X-User", user)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .method(method, HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    /** A content with a PNG file, sent as the given user; the further parts as name, value... */
    static HttpResponse<String> png(String user, long repositorio, String nombre, String fileName, byte[] bytes, String... fields) throws Exception {
        List<String> parts = new ArrayList<>(List.of("nombre", nombre, "repositorioId", String.valueOf(repositorio)));
        parts.addAll(List.of(fields));
        return multipart("POST", "repositorio/contenido", user, fileName, "image/png", bytes, parts.toArray(new String[0]));
    }

    /** The message of a call that must be refused. */
    static String refused(String method, String path, String user, String json) throws Exception {
        return refused(call(method, path, user, json));
    }

    /** The message of an answer that must be a refusal. */
    static String refused(HttpResponse<String> response) {
        if (response.statusCode() != 400) {
            throw new AssertionError(response.request().uri() + " -> " + response.statusCode() + " " + response.body());
        }
        return ((JsonObject) json(response)).getString("message");
    }

    /** The id a create answers with. */
    static long create(String path, String user, String json) throws Exception {
        return id(call("POST", path, user, json));
    }

    /** The id in the answer of a call that must succeed. */
    static long id(HttpResponse<String> response) {
        return ((JsonObject) ok(response)).getJsonNumber("id").longValue();
    }

    /** A repository of the root user with the given quotas; answers its id. */
    static long repositorio(String nombre, long individual, long total, String extra) throws Exception {
        return create("repositorio", "root", "{\"nombre\":\"" + nombre + "\",\"ownerId\":" + rootId()
                + ",\"capacidad\":{\"capacidadIndividual\":" + individual + ",\"capacidadTotal\":" + total + "}" + extra + "}");
    }

    /** The id of a repository's root folder. */
    static long rootFolder(long repositorioId) throws Exception {
        return ((JsonObject) ok("GET", "repositorio?id=" + repositorioId + "&jconf=root", "root", null)).getJsonObject("root").getInt("id");
    }

    /** The JSON of a member's capacity in a repository. */
    static String capacidad(long repositorioId, long userId, long individual, long total) {
        return String.format("{\"repositorioId\":%d,\"userId\":%d,\"capacidadIndividual\":%d,\"capacidadTotal\":%d}",
                repositorioId, userId, individual, total);
    }

    /** The names (nombre) of the listed objects. */
    static List<String> names(JsonArray list) {
        return list.stream().map(o -> ((JsonObject) o).getString("nombre")).collect(Collectors.toList());
    }

    /** The space used of the repository and of each member's capacity, the repository's first. */
    static List<Long> used(long repositorioId) throws Exception {
        JsonObject repositorio = (JsonObject) App.ok("GET", "repositorio?id=" + repositorioId + "&jconf=capacidad", "root", null);
        JsonArray capacidades = (JsonArray) App.ok("GET", "repositorio/capacidad/repositorio?repositorioId=" + repositorioId + "&jconf=capacidad", "root", null);
        return Stream.concat(Stream.of(repositorio), capacidades.stream().map(c -> (JsonObject) c))
                .map(c -> c.getJsonObject("capacidad").getJsonNumber("espacioUtilizado").longValue()).collect(Collectors.toList());
    }

    static long rootId() throws Exception {
        base();
        return CoreGlobal.injectEJB(UserCont.class).findUserRoot().getId();
    }

    /** A further user, as the README adds one: a person and the given permission groups. */
    static User user(String name, String nombres, String apellido, String... grupos) throws Exception {
        base();
        User user = new User(name, name + "@example.com", false, new Persona(nombres, apellido));
        user.getGrupos().addAll(List.of(grupos));
        return CoreGlobal.injectEJB(UserCont.class).create(user);
    }

    /** An EJB call on this thread with the given user signed in, as in a request of his. */
    static <X> X as(String user, Callable<X> call) throws Exception {
        base();
        SessionManager.generateSession(CoreGlobal.injectEJB(UserCont.class).findByName(user));
        try {
            return call.call();
        } finally {
            SessionManager.closeSession();
        }
    }

    /** The remove request of the given id, as an EJB call takes it. */
    static RemoveTran removeTran(long id) {
        return new RemoveTran() {
            @Override
            public Long getId() {
                return id;
            }
        };
    }
}

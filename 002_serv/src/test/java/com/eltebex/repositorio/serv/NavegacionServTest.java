/*
 * Tests the content REST endpoints: folder listings under relacionado and directorio with their
 * filters, paging and states, moves between folders and repositories, search by stored file name,
 * and the extra JSON properties chosen through jconf. Most checks compare the ordered list of
 * names in a response, which nombres extracts from either a bare array or a paged object. The last
 * test also fetches the file and thumbnail URLs with a plain HttpClient to compare the served
 * bytes and content type.
 */
package com.eltebex.repositorio.serv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsalor.core.CoreGlobal;
import com.alsalor.core.logicalremove.LogicalRemoveCont;
import com.eltebex.repositorio.cont.ContenidoRepositorioCont;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.junit.jupiter.api.Test;

/**
 * Browsing a folder, moving and searching contents, and the JSON view's
 * extras, whose URLs lead to the stored file.
 */
class NavegacionServTest {

    /**
     * Paged responses are objects whose data member holds the items, while unpaged ones are the
     * array itself; any other JSON value fails the cast.
     */
    private static List<String> nombres(JsonValue contenidos) {
        JsonArray list = contenidos instanceof JsonArray ? (JsonArray) contenidos : ((JsonObject) contenidos).getJsonArray("data");
        return App.names(list);
    }

    /**
     * Runs the GET as root and keeps the names in response order.
     */
    private static List<String> listed(String path) throws Exception {
        return nombres(App.ok("GET", path, "root", null));
    }

    /**
     * Uploads a file as root into folder; the directorioId pair is put in front of the caller's
     * extra field pairs, so callers pass only fields such as a category.
     */
    private static long file(long repositorio, long folder, String nombre, String fileName, byte[] bytes, String... fields) throws Exception {
        return App.id(App.png("root", repositorio, nombre, fileName, bytes, Stream.concat(Stream.of("directorioId", String.valueOf(folder)), Stream.of(fields)).toArray(String[]::new)));
    }

    /**
     * Alfa holds the subfolder Beta, two images with different categories and one link content,
     * which the listings below slice by type, name, category and state.
     */
    @Test
    void aFolderIsBrowsedByTypeNameCategoryAndState() throws Exception {
        long repositorio = App.repositorio("Navegar", 1000, 10000, "");
        long alfa = App.create("repositorio/directorio", "root", "{\"nombre\":\"Alfa\",\"repositorioId\":" + repositorio + "}");
        App.create("repositorio/directorio", "root", "{\"nombre\":\"Beta\",\"repositorioId\":" + repositorio + ",\"directorioId\":" + alfa + "}");
        long fotos = App.create("repositorio/categoria", "root", "{\"nombre\":\"Nav fotos\"}");
        long planos = App.create("repositorio/categoria", "root", "{\"nombre\":\"Nav planos\"}");
        long imagen = file(repositorio, alfa, "Imagen", "i.png", new byte[3], "categoriaId", String.valueOf(fotos));
        file(repositorio, alfa, "plano", "p.png", new byte[3], "categoriaId", String.valueOf(planos));
        App.id(App.multipart("POST", "repositorio/contenido", "root", null, null, null, "nombre", "Video", "repositorioId", String.valueOf(repositorio),
                "directorioId", String.valueOf(alfa), "contenidoLinks", "[{\"value\":\"https://vimeo.com/1\"}]"));

        // relacionado lists the subfolder first and then the contents, here in the order they were
        // created; tipo=D keeps only folders and tipo=C only contents.
        assertEquals(List.of("Beta", "Imagen", "plano", "Video"), listed("repositorio/contenido/relacionado?contenidoId=" + alfa));
        assertEquals(List.of("Beta"), listed("repositorio/contenido/relacionado?tipo=D&contenidoId=" + alfa));
        assertEquals(List.of("Imagen", "plano", "Video"), listed("repositorio/contenido/relacionado?tipo=C&contenidoId=" + alfa));

        String directorio = "repositorio/contenido/directorio?directorioId=" + alfa;
        // The directorio listing expects the names in descending character order, with lower-case
        // plano ahead of the capitalised names, and the folder mixed in with the contents.
        assertEquals(List.of("plano", "Video", "Imagen", "Beta"), listed(directorio));
        // page=1 with size=3 is the second page, so of the 4 items only the fourth, Beta, is
        // returned while total still counts all 4.
        JsonObject page = (JsonObject) App.ok("GET", directorio + "&page=1&size=3", "root", null);
        assertEquals(4, page.getInt("total"));
        assertEquals(List.of("Beta"), nombres(page));
        // The name filter ignores case: iMa matches Imagen.
        assertEquals(List.of("Imagen"), listed(directorio + "&filtro=iMa"));
        assertEquals(List.of("Beta"), listed(directorio + "&tipo=D"));
        // Beta has no category, so it drops out whenever categoriaIds is given.
        assertEquals(List.of("Imagen"), listed(directorio + "&categoriaIds=" + fotos));
        // categoriaIds may repeat, and a content in any of the listed categories is returned.
        assertEquals(List.of("plano", "Imagen"), listed(directorio + "&categoriaIds=" + fotos + "&categoriaIds=" + planos));

        // Imagen is disabled through the framework's logical remove as root, bypassing REST.
        App.as("root", () -> CoreGlobal.injectEJB(LogicalRemoveCont.class).disable(CoreGlobal.injectEJB(ContenidoRepositorioCont.class), imagen));
        assertEquals(List.of("plano", "Video", "Beta"), listed(directorio + "&estado=activo"));
        assertEquals(List.of("Imagen"), listed(directorio + "&estado=eliminado"));
        assertEquals(List.of("plano", "Video", "Imagen", "Beta"), listed(directorio + "&estado=todo"));
    }

    @Test
    void contentsAreMovedByTheirCreatorOrWhoMayMoveAny() throws Exception {
        long repositorio = App.repositorio("Mudanza", 1000, 10000, "");
        long origen = App.create("repositorio/directorio", "root", "{\"nombre\":\"Origen\",\"repositorioId\":" + repositorio + "}");
        long destino = App.create("repositorio/directorio", "root", "{\"nombre\":\"Destino\",\"repositorioId\":" + repositorio + "}");
        long caja = file(repositorio, origen, "Caja", "c.png", new byte[2]);
        App.user("move_ivo", "Ivo", "Paz");
        App.user("move_uma", "Uma", "Rey", "GESTION_REPOSITORIO");
        // The move body is left open after directorioId so each call appends its own target folder
        // id and the closing brace.
        String move = "{\"id\":" + caja + ",\"repositorioId\":" + repositorio + ",\"directorioId\":";

        assertEquals("No puedes mover este contenido.", App.refused("PUT", "repositorio/contenido/move", "move_ivo", move + destino + "}"));
        assertEquals("Se movió el contenido :<b>Caja</b> correctamente",
                ((JsonObject) App.ok("PUT", "repositorio/contenido/move", "root", move + destino + "}")).getString("message"));
        assertEquals(List.of(), listed("repositorio/contenido/relacionado?contenidoId=" + origen));
        assertEquals(List.of("Caja"), listed("repositorio/contenido/relacionado?contenidoId=" + destino));
        App.ok("PUT", "repositorio/contenido/move", "move_uma", move + origen + "}");
        // The content is saved once more through a multipart PUT with no file part before the
        // origin folder is listed again.
        App.ok(App.multipart("PUT", "repositorio/contenido", "root", null, null, null, "id", String.valueOf(caja), "nombre", "Caja", "repositorioId", String.valueOf(repositorio)));
        assertEquals(List.of("Caja"), listed("repositorio/contenido/relacionado?contenidoId=" + origen));

        long otro = App.repositorio("Mudanza otra", 1000, 10000, "");
        long otroRoot = App.rootFolder(otro);
        // Moving into another repository's root folder carries the used space along: both figures
        // App.used reports drop to 0 for the first repository and become the 2 bytes for the
        // second.
        App.ok("PUT", "repositorio/contenido/move", "root", "{\"id\":" + caja + ",\"repositorioId\":" + otro + ",\"directorioId\":" + otroRoot + "}");
        assertEquals(List.of("Caja"), listed("repositorio/contenido/relacionado?contenidoId=" + otroRoot));
        assertEquals(List.of(0L, 0L), App.used(repositorio));
        assertEquals(List.of(2L, 2L), App.used(otro));
        // A target folder id of -1 fails the folder lookup.
        assertEquals("No se encontro Directorio.", App.refused("PUT", "repositorio/contenido/move", "root", move + "-1}"));
    }

    @Test
    void contentsAreFoundByTheTextOfTheirStoredFile() throws Exception {
        long repositorio = App.repositorio("Busqueda", 1000, 10000, "");
        long folder = App.create("repositorio/directorio", "root", "{\"nombre\":\"Docs\",\"repositorioId\":" + repositorio + "}");
        long informe = file(repositorio, folder, "Informe", "Presupuesto.png", new byte[2]);
        String search = "repositorio/contenido/search?q=";

        // The search term is the file name in lower case without its extension.
        assertEquals(List.of("Informe"), listed(search + "presupuesto"));
        // Replacing the file with a new name through a multipart PUT replaces the search text too,
        // so the old term finds nothing afterwards.
        App.id(App.multipart("PUT", "repositorio/contenido", "root", "Balance_Final.png", "image/png", new byte[2], "id", String.valueOf(informe),
                "nombre", "Informe", "repositorioId", String.valueOf(repositorio), "directorioId", String.valueOf(folder)));
        assertEquals(List.of("Informe"), listed(search + "balance_final"));
        assertEquals(List.of(), listed(search + "presupuesto"));
        // Without a user the search is refused with a login message that names the required
        // permission.
        assertEquals("Debe iniciar sesión para esta operación (CONTENIDO_REPOSITORIO_SEARCH).", App.refused("GET", search + "balance", null, null));
    }

    @Test
    void theJsonViewAddsItsExtrasAndTheUrlsLeadToTheStoredFile() throws Exception {
        long repositorio = App.repositorio("Vista", 1000, 10000, "");
        long folder = App.create("repositorio/directorio", "root", "{\"nombre\":\"Fotos\",\"repositorioId\":" + repositorio + "}");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // A real 4 by 2 PNG is needed so the server can serve both the stored bytes and a
        // thumbnail.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] png = image.toByteArray();
        long categoria = App.create("repositorio/categoria", "root", "{\"nombre\":\"Vista fotos\"}");
        long foto = file(repositorio, folder, "Foto", "f.png", png, "categoriaId", String.valueOf(categoria));

        // jconf adds url, thumbnail and exist to the view; tipo C marks a content, as opposed to D
        // for a folder in the listing filters.
        JsonObject contenido = (JsonObject) App.ok("GET", "repositorio/contenido?id=" + foto + "&jconf=url,thumbnail,exist", "root", null);
        assertTrue(contenido.getBoolean("exist"));
        assertEquals("C", contenido.getString("tipo"));
        // The url is fetched with no session and serves exactly the uploaded bytes as image/png.
        HttpResponse<byte[]> stored = get(contenido.getString("url"));
        assertEquals("image/png", stored.headers().firstValue("Content-Type").get());
        assertArrayEquals(png, stored.body());
        assertEquals("image/png", get(contenido.getString("thumbnail")).headers().firstValue("Content-Type").get());
        // An unknown id on the file endpoint answers 404.
        assertEquals(404, get(App.base() + "file?id=-1").statusCode());

        JsonObject repo = (JsonObject) App.ok("GET", "repositorio?id=" + repositorio + "&jconf=capacidad,capacidadCurrentUser.capacidad,owner.repositorios", "root", null);
        // The available space is the repository total of 10000 minus the length of the single PNG
        // uploaded.
        assertEquals(10000 - png.length, repo.getJsonObject("capacidad").getJsonNumber("espacioDisponible").longValue());
        // capacidadCurrentUser is root's own capacity here, whose total in bytes is the same
        // 10000.
        assertEquals(10000, repo.getJsonObject("capacidadCurrentUser").getJsonObject("capacidad").getJsonNumber("capacidadTotalToByte").longValue());
        assertTrue(nombres(repo.getJsonObject("owner").getJsonArray("repositorios")).contains("Vista"));

        // The playback is posted with no user through App.call, so the response is not checked.
        App.call("POST", "repositorio/reproduccion", null, "{\"contenidoId\":" + foto + ",\"miliseconds\":1,\"milisecondsInit\":0,\"userId\":" + App.rootId() + "}");
        String playbacks = "repositorio/reproduccion?jconf=contenido.categoria";
        // With jconf=contenido.categoria the category name appears in root's playback list but not
        // in the one read without a user.
        assertTrue(App.ok("GET", playbacks, "root", null).toString().contains("Vista fotos"));
        assertFalse(App.ok("GET", playbacks, null, null).toString().contains("Vista fotos"));
    }

    /**
     * Plain GET with a new client and no credentials; the body is kept as raw bytes so it can be
     * compared byte for byte.
     */
    private static HttpResponse<byte[]> get(String url) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofByteArray());
    }
}

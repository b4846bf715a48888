/*
 * Integration tests over HTTP against the application App starts. They cover category CRUD with
 * unique names, ordering through the EJB's sort inside a session, and the detaching of contents
 * when their category is deleted. They also cover MIME type group CRUD with unique, trimmed names
 * and playback records with their required fields and per-user totals.
 */
package com.eltebex.repositorio.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsalor.core.CoreGlobal;
import com.alsalor.core.SortableTran;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.session.SessionManager;
import com.eltebex.repositorio.cont.CategoriaContenidoCont;

import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;

import org.junit.jupiter.api.Test;

/**
 * Categories, MIME type groups and playback tracking.
 */
class CatalogoServTest {

    /**
     * Reads a category's name back through GET, so an update is checked as stored.
     */
    private static String nombre(long categoria) throws Exception {
        return ((JsonObject) App.ok("GET", "repositorio/categoria?id=" + categoria, "root", null)).getString("nombre");
    }

    @Test
    void categoriesHaveUniqueNamesAreSortedAndLeaveTheirContentsWhenRemoved() throws Exception {
        long uno = App.create("repositorio/categoria", "root", "{\"nombre\":\"Cat uno\",\"tags\":[\"a\"]}");
        long dos = App.create("repositorio/categoria", "root", "{\"nombre\":\"Cat dos\"}");
        // A create with a taken name gets the generic duplicate message, while the update below
        // gets a specific one naming the clash.
        assertEquals("Ya existe Categoría con esos datos.", App.refused("POST", "repositorio/categoria", "root", "{\"nombre\":\"Cat uno\"}"));
        assertEquals("El campo nombre es obligatorio.", App.refused("POST", "repositorio/categoria", "root", "{\"tags\":[\"a\"]}"));
        assertEquals("Ya existe una <b>Categoría de contenido</b> con el nombre <b>Cat uno</b>",
                App.refused("PUT", "repositorio/categoria", "root", "{\"id\":" + dos + ",\"nombre\":\"Cat uno\"}"));
        App.ok("PUT", "repositorio/categoria", "root", "{\"id\":" + dos + ",\"nombre\":\"Cat dos bis\"}");
        assertEquals("Cat dos bis", nombre(dos));

        CategoriaContenidoCont cont = CoreGlobal.injectEJB(CategoriaContenidoCont.class);
        SortableTran order = new SortableTran();
        order.setIds(List.of(dos, uno));
        SessionManager.closeSession(); // the start leaves the root user signed in on the thread that started it
        // Without a session sort refuses, so the call runs inside App.as, which opens a root
        // session and closes it afterwards.
        assertEquals("Debe iniciar sesión.", assertThrows(Ex.class, () -> cont.sort(order)).getMessage());
        App.as("root", () -> cont.sort(order));
        // After sorting with ids [dos, uno], uno sits second and has orden 1, so orden counts list
        // positions from 0.
        assertEquals(1, ((JsonObject) App.ok("GET", "repositorio/categoria?id=" + uno, "root", null)).getInt("orden"));

        long repositorio = App.repositorio("Categorizado", 1000, 10000, "");
        // The photo is put in category uno through the categoriaId part, so deleting uno must deal
        // with it.
        long foto = App.id(App.multipart("POST", "repositorio/contenido", "root", "f.png", "image/png", new byte[1], "nombre", "Foto",
                "repositorioId", String.valueOf(repositorio), "categoriaId", String.valueOf(uno)));
        App.ok("DELETE", "repositorio/categoria?id=" + uno, "root", null);
        assertEquals("No se encontro Categoría.", App.refused("GET", "repositorio/categoria?id=" + uno, "root", null));
        // The content survives the deletion, with its categoria now null.
        assertTrue(((JsonObject) App.ok("GET", "repositorio/contenido?id=" + foto + "&jconf=categoria", "root", null)).isNull("categoria"));
    }

    @Test
    void mimeTypeGroupsHaveUniqueNames() throws Exception {
        // Groups take name, not nombre, though the missing-name message below speaks of nombre.
        long hojas = App.create("repositorio/mimetypegroup", "root", "{\"name\":\"Hojas\",\"mimeTypes\":[\"text/csv\"]}");
        assertEquals("Ya existe un grupo con el nombre <b>Hojas</b>",
                App.refused("POST", "repositorio/mimetypegroup", "root", "{\"name\":\"Hojas\",\"mimeTypes\":[]}"));
        assertEquals("El campo nombre es obligatorio.", App.refused("POST", "repositorio/mimetypegroup", "root", "{\"mimeTypes\":[]}"));
        // Imagenes must exist already, so renaming Hojas onto it clashes.
        assertEquals("Ya existe un grupo con el nombre <b>Imagenes</b>",
                App.refused("PUT", "repositorio/mimetypegroup", "root", "{\"id\":" + hojas + ",\"name\":\"Imagenes\",\"mimeTypes\":[]}"));
        // The type comes back without the spaces it was sent with, replacing the old csv entry.
        App.ok("PUT", "repositorio/mimetypegroup", "root", "{\"id\":" + hojas + ",\"name\":\"Hojas\",\"mimeTypes\":[\" text/tab-separated-values \"]}");
        assertEquals(List.of("text/tab-separated-values"), ((JsonObject) App.ok("GET", "repositorio/mimetypegroup?id=" + hojas, "root", null))
                .getJsonArray("mimeTypes").getValuesAs(JsonString.class).stream().map(JsonString::getString).toList());
        App.ok("DELETE", "repositorio/mimetypegroup?id=" + hojas, "root", null);
        assertEquals("No se encontro Tipo.", App.refused("DELETE", "repositorio/mimetypegroup?id=" + hojas, "root", null));
    }

    @Test
    void playbacksAreRecordedAndSummedPerUserAboveFiveSeconds() throws Exception {
        long repositorio = App.repositorio("Videoteca", 1000, 10000, "");
        long video = App.id(App.multipart("POST", "repositorio/contenido", "root", null, null, null, "nombre", "Video",
                "repositorioId", String.valueOf(repositorio), "contenidoLinks", "[{\"value\":\"https://vimeo.com/9\"}]"));
        long root = App.rootId();
        long zoe = App.user("play_zoe", "Zoe", "Mar").getId();
        String play = "{\"contenidoId\":" + video + ",\"milisecondsInit\":0,\"miliseconds\":";
        // Root plays twice, for 3000 and 2500 ms. Zoe plays once for 4000 ms, named by userId in
        // the body because no X-User header is sent.
        assertEquals(200, App.call("POST", "repositorio/reproduccion", "root", play + "3000}").statusCode());
        assertEquals(200, App.call("POST", "repositorio/reproduccion", "root", play + "2500}").statusCode());
        assertEquals(200, App.call("POST", "repositorio/reproduccion", null, play + "4000,\"userId\":" + zoe + "}").statusCode());
        // With neither an X-User header nor a userId, the record is refused.
        assertEquals("No se recibio el id de usuario.", App.refused("POST", "repositorio/reproduccion", null, play + "4000}"));
        assertEquals("No se recibio el la cantidad de milisegundos de reproduccion.",
                App.refused("POST", "repositorio/reproduccion", "root", "{\"contenidoId\":" + video + ",\"milisecondsInit\":0}"));

        JsonArray history = (JsonArray) App.ok("GET", "repositorio/reproduccion?jconf=user&contenidoId=" + video + "&userIds=" + root + "&userIds=" + zoe, "root", null);
        // Asking for root and zoe yields one entry: root's 3000 + 2500 = 5500 ms over 2 views,
        // while zoe's 4000 ms falls under the five seconds the test name sets.
        assertEquals(1, history.size());
        JsonObject rootHistory = history.getJsonObject(0);
        assertEquals("root", rootHistory.getJsonObject("user").getString("name"));
        assertEquals(2, rootHistory.getInt("visualizaciones"));
        assertEquals(5500, rootHistory.getInt("sumMiliseconds"));
        // The unfiltered list holds at least these three records, and other tests may add more.
        assertTrue(((JsonArray) App.ok("GET", "repositorio/reproduccion", "root", null)).size() >= 3);
    }
}

/*
 * Tests maintenance operations that are reached only by calling injected EJB controllers, run as
 * root through App.as, alongside ordinary REST calls made through App. Each test builds its own
 * repository and contents over HTTP, then damages or purges state through the controllers, and
 * finally reads the result back over REST. The link helper uploads a content made only of a link,
 * and the contenido helper reads one content with a chosen jconf selection of extra properties.
 */
package com.eltebex.repositorio.serv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alsalor.base.security.cont.UserCont;
import com.alsalor.core.CoreGlobal;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.logicalremove.RemoveTran;
import com.eltebex.repositorio.RepoFixCont;
import com.eltebex.repositorio.cont.ContenidoRepositorioCont;
import com.eltebex.repositorio.cont.DirectorioCont;
import com.eltebex.repositorio.cont.FileCont;
import com.eltebex.repositorio.cont.RepositorioCont;
import com.eltebex.repositorio.entities.ContenidoLink;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.entities.Directorio;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;

/**
 * The maintenance repairs, purging a user's data and the file store, EJB
 * calls that no REST path reaches.
 */
class MantenimientoServTest {

    /**
     * Uploads a content named Video into the folder as the given user with no file part, only a
     * one-element JSON array of links, and returns the new id.
     */
    private static long link(String user, long repositorio, long folder) throws Exception {
        return App.id(App.multipart("POST", "repositorio/contenido", user, null, null, null, "nombre", "Video", "repositorioId", String.valueOf(repositorio),
                "directorioId", String.valueOf(folder), "contenidoLinks", "[{\"value\":\"https://www.youtube.com/watch?v=abc\"}]"));
    }

    /**
     * Reads one content as root; jconf selects the related properties added to the JSON, and
     * callers pass an empty string when they want none.
     */
    private static JsonObject contenido(long id, String jconf) throws Exception {
        return (JsonObject) App.ok("GET", "repositorio/contenido?id=" + id + "&jconf=" + jconf, "root", null);
    }

    /**
     * Each of the four repairs undoes one kind of damage written directly before it, and each
     * assertion at the end checks one of them.
     */
    @Test
    void theRepairsRestoreHttpsLinksSearchTextsAndRootNames() throws Exception {
        long repositorio = App.repositorio("Reparable", 1000, 10000, "");
        long folder = App.create("repositorio/directorio", "root", "{\"nombre\":\"Arreglos\",\"repositorioId\":" + repositorio + "}");
        long video = link("root", repositorio, folder);
        long informe = App.id(App.png("root", repositorio, "Informe", "Reparacion_Anual.png", new byte[2], "directorioId", String.valueOf(folder)));
        RepoFixCont fix = CoreGlobal.injectEJB(RepoFixCont.class);
        ContenidoRepositorioCont contenidos = CoreGlobal.injectEJB(ContenidoRepositorioCont.class);
        DirectorioCont directorios = CoreGlobal.injectEJB(DirectorioCont.class);
        // The new folder's parent, read through the controller, is the folder the test later
        // expects to carry the repository's name again.
        long root = contenidos.find(folder).getDirectorio().getId();
        // The damage is written with nativeMargeRN under root: the link's generated value is set
        // back to plain http, the image's search text gets an unrelated word, and the parent
        // folder gets a name that differs from the repository's.
        App.as("root", () -> {
            ContenidoLink old = contenidos.find(video).getContenidoLinks().get(0);
            old.setValueGenerated("http://www.youtube.com/embed/abc");
            fix.nativeMargeRN(old);
            ContenidoRepositorio stale = contenidos.find(informe);
            stale.setSearch("viejo");
            contenidos.nativeMargeRN(stale);
            Directorio renamed = directorios.find(root);
            renamed.setNombre("Otro nombre");
            return directorios.nativeMargeRN(renamed);
        });

        App.as("root", () -> {
            // The repairs run together in one App.as block; setDirectoryToContenido is checked
            // only by the folder listing at the end still naming both contents.
            fix.fixHttpsYoutube();
            fix.fixSearchContenidoRepositorio();
            CoreGlobal.injectEJB(RepositorioCont.class).updateRoot();
            directorios.setDirectoryToContenido();
            return null;
        });
        assertEquals("https://www.youtube.com/embed/abc", contenido(video, "contenidoLinks").getJsonArray("contenidoLinks").getJsonObject(0).getString("valueGenerated"));
        // The query is the stored file name, lower-cased and without its extension, so it matches
        // only once the search text has been rebuilt from the file.
        assertEquals(List.of("Informe"), App.names(((JsonObject) App.ok("GET", "repositorio/contenido/search?q=reparacion_anual", "root", null)).getJsonArray("data")));
        assertEquals("Reparable", contenido(root, "").getString("nombre"));
        assertEquals(List.of("Video", "Informe"), App.names((JsonArray) App.ok("GET", "repositorio/contenido/relacionado?contenidoId=" + folder, "root", null)));
    }

    @Test
    void aUsersContentsRepositoriesAndCapacitiesArePurgedAndTheOthersStay() throws Exception {
        // The purged user holds the repository group, gets a capacity in a shared repository and
        // owns a repository with a nested folder, an image and a link.
        long pia = App.user("purge_pia", "Pia", "Sol", "GESTION_REPOSITORIO").getId();
        long ajeno = App.repositorio("Compartido", 1000, 10000, "");
        App.create("repositorio/capacidad", "root", App.capacidad(ajeno, pia, 50, 100));
        long suyo = App.id(App.png("purge_pia", ajeno, "De Pia", "p.png", new byte[2]));
        long otro = App.id(App.png("root", ajeno, "De root", "r.png", new byte[2]));
        long propio = App.create("repositorio", "purge_pia", "{\"nombre\":\"De Pia\",\"ownerId\":" + pia
                + ",\"capacidad\":{\"capacidadIndividual\":100,\"capacidadTotal\":1000}}");
        long folder = App.create("repositorio/directorio", "purge_pia", "{\"nombre\":\"Carpeta\",\"repositorioId\":" + propio + "}");
        App.id(App.png("purge_pia", propio, "Anidado", "a.png", new byte[2], "directorioId", String.valueOf(folder)));
        link("purge_pia", propio, folder);

        // destroy receives the User entity found by name; afterwards both the user's own
        // repository and the image the user uploaded to the shared repository are gone.
        App.as("root", () -> CoreGlobal.injectEJB(RepositorioCont.class).destroy(CoreGlobal.injectEJB(UserCont.class).findByName("purge_pia")));
        assertEquals("No se encontro Repositorio.", App.refused("GET", "repositorio?id=" + propio, "root", null));
        assertEquals("No se encontro Contenido.", App.refused("GET", "repositorio/contenido?id=" + suyo, "root", null));
        // This read, through App.ok, is the check that root's content in the shared repository
        // survived the purge.
        contenido(otro, "");
        JsonArray capacidades = (JsonArray) App.ok("GET", "repositorio/capacidad/repositorio?repositorioId=" + ajeno + "&jconf=user", "root", null);
        // Only root's capacity is left in the shared repository, so the purged user's capacity
        // went with their contents.
        assertEquals(List.of("root"), capacidades.stream().map(c -> ((JsonObject) c).getJsonObject("user").getString("name")).toList());
    }

    @Test
    void theFileStoreKeepsBytesWithAThumbnailAndRefusesRemovingAMissingFile() throws Exception {
        long repositorio = App.repositorio("Archivo", 1000, 10000, "");
        long imagen = App.id(App.png("root", repositorio, "Imagen", "i.png", new byte[2]));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40 by 20 PNG is encoded because the store builds a thumbnail from these bytes;
        // the two-byte upload above only supplies a content id.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        FileCont files = CoreGlobal.injectEJB(FileCont.class);
        // The same RemoveTran for the image is used by both remove calls below.
        RemoveTran remove = App.removeTran(imagen);

        // createOrReplace writes the bytes for the content id and returns the stored file; the
        // thumbnail sits beside it at the same path plus _thumbnail.png.
        File stored = App.as("root", () -> files.createOrReplace(png.toByteArray(), imagen));
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(stored.toPath()));
        File thumbnail = new File(stored.getPath() + "_thumbnail.png");
        // The thumbnail is 200 pixels wide although the source is 40, so it is scaled to that
        // width and not only shrunk.
        assertEquals(200, ImageIO.read(thumbnail).getWidth());
        App.as("root", () -> {
            files.remove(remove);
            return null;
        });
        // One remove deletes both the stored file and its thumbnail.
        assertFalse(stored.exists() || thumbnail.exists());
        // A second remove with the same transaction finds no file and throws Ex with this message.
        assertEquals("El archivo no existe.", assertThrows(Ex.class, () -> App.as("root", () -> {
            files.remove(remove);
            return null;
        })).getMessage());
    }
}

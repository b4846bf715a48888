/*
 * Integration tests over HTTP of repository contents. They cover nested directories with their
 * rename and non-empty removal, and link embed URLs. They cover files stored under repo.data by
 * their Contenido id, with replacement, per-file and total quotas, the MIME policy and the space
 * used per repository and member. They also cover HTML texts and the mails.log lines written for
 * changes when member notification is on.
 */
package com.eltebex.repositorio.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;

/**
 * Directories, file, link and text contents, their quotas and MIME
 * policy, and the mails of the changes.
 */
class ContenidoServTest {

    /**
     * Names of a folder's direct children, read through the related-contents endpoint.
     */
    private static List<String> children(long folderId) throws Exception {
        return App.names((JsonArray) App.ok("GET", "repositorio/contenido/relacionado?contenidoId=" + folderId, "root", null));
    }

    /**
     * The file on disk is named by the inner Contenido's id, not the repository content's id,
     * inside files under repo.data.
     */
    private static File stored(long contenidoId) throws Exception {
        JsonObject contenido = (JsonObject) App.ok("GET", "repositorio/contenido?id=" + contenidoId + "&jconf=contenido", "root", null);
        return new File(System.getProperty("repo.data"), "files/" + contenido.getJsonObject("contenido").getInt("id"));
    }

    @Test
    void directoriesNestAndOnlyEmptyOnesAreRemoved() throws Exception {
        long repositorio = App.repositorio("Carpetas", 100, 1000, "");
        // A directory created without directorioId lands in the repository's root folder, as the
        // descripcion read below shows.
        long root = App.rootFolder(repositorio);
        long a = App.create("repositorio/directorio", "root", "{\"nombre\":\"A\",\"descripcion\":\"Uno\",\"repositorioId\":" + repositorio + "}");
        assertEquals("Uno", ((JsonArray) App.ok("GET", "repositorio/contenido/relacionado?contenidoId=" + root, "root", null)).getJsonObject(0).getString("descripcion"));
        long b = App.create("repositorio/directorio", "root", "{\"nombre\":\"B\",\"repositorioId\":" + repositorio + ",\"directorioId\":" + a + "}");
        // Renaming A to A2, with the root given as its parent, keeps it the root's only child.
        App.ok("PUT", "repositorio/directorio", "root", "{\"id\":" + a + ",\"nombre\":\"A2\",\"repositorioId\":" + repositorio + ",\"directorioId\":" + root + "}");
        assertEquals(List.of("A2"), children(root));
        // Updates without directorioId leave A under the root, and the root folder itself is
        // renamed through the same endpoint.
        App.ok("PUT", "repositorio/directorio", "root", "{\"id\":" + a + ",\"nombre\":\"A\",\"repositorioId\":" + repositorio + "}");
        App.ok("PUT", "repositorio/directorio", "root", "{\"id\":" + root + ",\"nombre\":\"Carpetas\",\"repositorioId\":" + repositorio + "}");
        assertEquals(List.of("A"), children(root));
        assertEquals(List.of("B"), children(a));

        // A holds B, so A is refused until B is deleted; after that both go and the root is empty.
        assertEquals("No se puede borrar este directorio porque no esta vacío.",
                App.refused("DELETE", "repositorio/directorio?id=" + a + "&repositorioId=" + repositorio, "root", null));
        App.ok("DELETE", "repositorio/directorio?id=" + b + "&repositorioId=" + repositorio, "root", null);
        App.ok("DELETE", "repositorio/directorio?id=" + a + "&repositorioId=" + repositorio, "root", null);
        assertEquals(List.of(), children(root));
    }

    @Test
    void filesAreStoredReplacedAndRemovedWithinQuotasAndPolicy() throws Exception {
        // Repository quotas are 100 bytes per file and 200 in total; eva's own capacity is 50 per
        // file and 100 in total.
        long repositorio = App.repositorio("Archivos", 100, 200, "");
        long eva = App.user("file_eva", "Eva", "Luna", "GESTION_REPOSITORIO").getId();
        App.create("repositorio/capacidad", "root", App.capacidad(repositorio, eva, 50, 100));
        String id = String.valueOf(repositorio);

        long file = App.id(App.multipart("POST", "repositorio/contenido", "root", "a.png", "image/png", new byte[60], "nombre", "A", "repositorioId", id,
                "descripcion", "una imagen", "tags", "[\"x\"]"));
        assertEquals(List.of("A"), children(App.rootFolder(repositorio)));
        JsonObject stored = (JsonObject) App.ok("GET", "repositorio/contenido?id=" + file, "root", null);
        assertEquals(60, stored.getInt("size"));
        assertEquals("image/png", stored.getString("contentType"));
        File first = stored(file);
        assertEquals(60, first.length());
        long eFile = App.id(App.multipart("POST", "repositorio/contenido", "file_eva", "e.png", "image/png", new byte[40], "nombre", "E", "repositorioId", id));
        // used lists the repository first, then the member capacities: 100 = 60 + 40 overall, then
        // the members' 40 and 60.
        assertEquals(List.of(100L, 40L, 60L), App.used(repositorio));

        String[] editA = {"id", String.valueOf(file), "nombre", "A", "repositorioId", id, "directorioId", String.valueOf(App.rootFolder(repositorio))};
        // Replacing A's file with 90 bytes deletes the old 60-byte file and adds 30 to the totals:
        // 130 for the repository, while the entry that held 60 now holds 90.
        App.id(App.multipart("PUT", "repositorio/contenido", "root", "b.png", "image/png", new byte[90], editA));
        assertFalse(first.exists());
        assertEquals(90, stored(file).length());
        assertEquals(List.of(130L, 40L, 90L), App.used(repositorio));
        // 90 bytes of 70 free: a rename adds nothing; a refused replace keeps the stored file
        App.id(App.multipart("PUT", "repositorio/contenido", "root", null, null, null, editA));
        // 101 bytes exceeds the repository's 100-byte per-file limit, which the message shows
        // through bytes as 100.00 B.
        assertEquals("El tamaño del archivo supera el máximo permitido en el repositorio de 100.00 B",
                App.refused(App.multipart("PUT", "repositorio/contenido", "root", "c.png", "image/png", new byte[101], editA)));
        // text/plain is refused by the repository's MIME policy, while image/png passes.
        assertEquals("El tipo de archivo <b>text/plain</b> no esta admitido en el repositorio.",
                App.refused(App.multipart("PUT", "repositorio/contenido", "root", "c.txt", "text/plain", new byte[1], editA)));
        // After both refusals the stored file is still the 90-byte one, and exist reports it
        // present.
        assertEquals(90, stored(file).length());
        assertTrue(((JsonObject) App.ok("GET", "repositorio/contenido?id=" + file + "&jconf=exist", "root", null)).getBoolean("exist"));
        // Eva's 51 bytes are under the repository's 100 but over her own 50, so the member limit
        // is the one reported.
        assertEquals("El tamaño del archivo supera el máximo permitido de 50.00 B", App.refused(App.multipart("PUT", "repositorio/contenido", "file_eva",
                "c.png", "image/png", new byte[51], "id", String.valueOf(eFile), "nombre", "E", "repositorioId", id)));
        // None of the refused calls changed the space used.
        assertEquals(List.of(130L, 40L, 90L), App.used(repositorio));

        assertEquals("Debe ingresar el nombre", App.refused(App.multipart("POST", "repositorio/contenido", "root", "c.png", "image/png", new byte[1], "repositorioId", id)));
        // A content with neither a file part nor contenidoLinks is refused.
        assertEquals("No se recibio el archivo o enlace.", App.refused(App.multipart("POST", "repositorio/contenido", "root", null, null, null, "nombre", "C", "repositorioId", id)));
        assertEquals("El tipo de archivo <b>text/plain</b> no esta admitido en el repositorio.",
                App.refused(App.multipart("POST", "repositorio/contenido", "root", "c.txt", "text/plain", new byte[1], "nombre", "C", "repositorioId", id)));
        assertEquals("El tamaño del archivo supera el máximo permitido en el repositorio de 100.00 B",
                App.refused(App.multipart("POST", "repositorio/contenido", "root", "c.png", "image/png", new byte[101], "nombre", "C", "repositorioId", id)));
        // 71 bytes is within the 100 per file, but 130 + 71 = 201 exceeds the total of 200.
        assertEquals("Con este archivo superas la capacidad total permitida en el repositorio de 200.00 B",
                App.refused(App.multipart("POST", "repositorio/contenido", "root", "c.png", "image/png", new byte[71], "nombre", "C", "repositorioId", id)));
        assertEquals("El tamaño del archivo supera el máximo permitido de 50.00 B",
                App.refused(App.multipart("POST", "repositorio/contenido", "file_eva", "c.png", "image/png", new byte[51], "nombre", "C", "repositorioId", id)));

        // Deleting A frees its 90 bytes: the repository drops from 130 to 40, and the entry that
        // held 90 drops to 0.
        App.ok("DELETE", "repositorio/contenido?id=" + file + "&repositorioId=" + id, "root", null);
        assertEquals(List.of(40L, 40L, 0L), App.used(repositorio));
    }

    @Test
    void linksGetTheirEmbedUrl() throws Exception {
        long repositorio = App.repositorio("Enlaces", 100, 1000, "");
        // Four link forms, each expected to map to its provider's embed form; the player.vimeo.com
        // URL is already in that form and stays as it is.
        long links = App.id(App.multipart("POST", "repositorio/contenido", "root", null, null, null, "nombre", "Videos", "repositorioId", String.valueOf(repositorio),
                "contenidoLinks", "[{\"value\":\"https://www.youtube.com/watch?v=abc\"},{\"value\":\"https://vimeo.com/123\"},"
                + "{\"value\":\"https://player.vimeo.com/video/456\"},{\"value\":\"https://www.dailymotion.com/video/x7\"}]"));
        JsonArray generated = ((JsonObject) App.ok("GET", "repositorio/contenido?id=" + links + "&jconf=contenidoLinks", "root", null)).getJsonArray("contenidoLinks");
        // Compared as a set, since the order of the generated links is not checked.
        assertEquals(Set.of("https://www.youtube.com/embed/abc", "https://player.vimeo.com/video/123", "https://player.vimeo.com/video/456",
                "//www.dailymotion.com/embed/video/x7"),
                generated.stream().map(l -> ((JsonObject) l).getString("valueGenerated")).collect(Collectors.toSet()));
    }

    @Test
    void textsAreStoredAsHtml() throws Exception {
        long repositorio = App.repositorio("Textos", 100, 1000, "");
        byte[] html = "<p>Hola</p>".getBytes(StandardCharsets.UTF_8);
        // The part is sent with file name x, but the stored name is built from nombre with .html
        // appended.
        long texto = App.id(App.multipart("POST", "repositorio/texto", "root", "x", "text/html", html, "nombre", "Nota", "repositorioId", String.valueOf(repositorio)));
        JsonObject contenido = ((JsonObject) App.ok("GET", "repositorio/texto?id=" + texto + "&jconf=contenido", "root", null)).getJsonObject("contenido");
        assertEquals("Nota.html", contenido.getString("name"));
        // Size is the byte length of the UTF-8 HTML, 11 for <p>Hola</p>.
        assertEquals(html.length, contenido.getInt("size"));

        byte[] longer = "<p>Hola otra vez</p>".getBytes(StandardCharsets.UTF_8);
        // An update renames the text and replaces its content, so the name becomes Nota2.html and
        // the file holds the new HTML.
        App.id(App.multipart("PUT", "repositorio/texto", "root", "x", "text/html", longer, "id", String.valueOf(texto), "nombre", "Nota2",
                "repositorioId", String.valueOf(repositorio), "directorioId", String.valueOf(App.rootFolder(repositorio))));
        contenido = ((JsonObject) App.ok("GET", "repositorio/texto?id=" + texto + "&jconf=contenido", "root", null)).getJsonObject("contenido");
        assertEquals("Nota2.html", contenido.getString("name"));
        assertEquals("<p>Hola otra vez</p>", Files.readString(stored(texto).toPath()));

        // Deleting the text leaves the root folder empty.
        App.ok("DELETE", "repositorio/texto?id=" + texto + "&repositorioId=" + repositorio, "root", null);
        assertEquals(List.of(), children(App.rootFolder(repositorio)));
    }

    @Test
    void changesAreMailedToOwnerAndMembers() throws Exception {
        // The extra JSON turns on notificationMembers for this repository.
        long repositorio = App.repositorio("Avisos", 100, 1000, ",\"notificationMembers\":true");
        long leo = App.user("mail_leo", "Leo", "Sol", "GESTION_REPOSITORIO").getId();
        App.create("repositorio/capacidad", "root", App.capacidad(repositorio, leo, 50, 100));
        long aviso = App.id(App.multipart("POST", "repositorio/contenido", "mail_leo", "a.png", "image/png", new byte[5], "nombre", "Aviso",
                "repositorioId", String.valueOf(repositorio)));
        App.ok("DELETE", "repositorio/contenido?id=" + aviso + "&repositorioId=" + repositorio, "mail_leo", null);

        // Mails are appended as lines to mails.log in repo.data, and only those for this
        // repository are kept, since other tests write to the same log.
        List<String> mails = Files.readAllLines(new File(System.getProperty("repo.data"), "mails.log").toPath()).stream()
                .filter(m -> m.contains("Cambios en el repositorio 'Avisos'")).collect(Collectors.toList());
        // One mail for the addition and one for the deletion, in that order, both naming the user
        // by the person's names, not by the user name.
        assertEquals(2, mails.size());
        assertTrue(mails.get(0).contains("subject=Repositorio - Cambios en el repositorio 'Avisos'"));
        assertTrue(mails.get(0).contains("El usuario 'Leo Sol' agregó el contenido 'Aviso' al repositorio 'Avisos'"));
        // The addition mail goes to the address App.user built from the user name.
        assertTrue(mails.get(0).contains("mail_leo@example.com"));
        assertTrue(mails.get(1).contains("El usuario 'Leo Sol' eliminó el contenido 'Aviso'"));
    }
}

/*
 * Unit tests of RepositorioCont, built directly: checkMimeType is run with one group of two image
 * types under both policies, and the static bytes formatter is checked across unit boundaries.
 */
package com.eltebex.repositorio.cont;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alsalor.base.contenido.entities.Contenido;
import com.alsalor.core.ex.Ex;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.entities.MimeTypeGroup;
import com.eltebex.repositorio.entities.Policy;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The MIME policy of a repository: ACCEPT admits only the types of its groups, DENY refuses them;
 * and the sizes the quota messages show.
 */
class RepositorioContTest {

    private final RepositorioCont cont = new RepositorioCont();

    /**
     * Wraps a Contenido holding just a content type in a ContenidoRepositorio, the shape
     * checkMimeType takes.
     */
    private static ContenidoRepositorio file(String contentType) {
        Contenido contenido = new Contenido();
        contenido.setContentType(contentType);
        ContenidoRepositorio file = new ContenidoRepositorio();
        file.setContenido(contenido);
        return file;
    }

    @Test
    void mimePolicyAcceptAndDeny() throws Exception {
        MimeTypeGroup images = new MimeTypeGroup("Imagenes");
        images.setMimeTypes(Set.of("image/png", "image/jpeg"));
        Set<MimeTypeGroup> groups = Set.of(images);

        assertDoesNotThrow(() -> cont.checkMimeType(Policy.ACCEPT, file("image/png"), groups));
        Ex refused = assertThrows(Ex.class, () -> cont.checkMimeType(Policy.ACCEPT, file("application/pdf"), groups));
        // The refusal names the rejected type inside <b> tags.
        assertEquals("El tipo de archivo <b>application/pdf</b> no esta admitido en el repositorio.", refused.getMessage());

        // Under DENY the same group acts the other way round: a type outside it passes and a
        // listed type is refused.
        assertDoesNotThrow(() -> cont.checkMimeType(Policy.DENY, file("application/pdf"), groups));
        assertThrows(Ex.class, () -> cont.checkMimeType(Policy.DENY, file("image/jpeg"), groups));
    }

    @Test
    void bytesInTheLargestUnit() {
        assertEquals("0.00 B", RepositorioCont.bytes(0L));
        // 1023 stays in bytes and the unit steps up at 1024, so 1536 is 1536 / 1024 = 1.50 KB and
        // 104857600 is 100 × 1024² = 100.00 MB, each with two decimals.
        assertEquals("1023.00 B", RepositorioCont.bytes(1023L));
        assertEquals("1.50 KB", RepositorioCont.bytes(1536L));
        assertEquals("100.00 MB", RepositorioCont.bytes(104857600L));
        assertEquals("15.00 GB", RepositorioCont.bytes(16106127360L));
    }
}

/*
 * Tests permission refusals and the repository's security rules over REST, and the framework's
 * logical remove of contents, folders, categories and capacities, called directly as root through
 * LogicalRemoveCont. Users come from App.user with or without groups, except one built here with
 * an explicit permission and saved through UserCont. Used space is read back with App.used after
 * each disable, enable or delete. refused runs logical and returns the message of the Ex it must
 * throw.
 */
package com.eltebex.repositorio.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alsalor.base.rrhh.entities.Persona;
import com.alsalor.base.security.cont.UserCont;
import com.alsalor.base.security.entities.User;
import com.alsalor.core.CoreGlobal;
import com.alsalor.core.GenericCont;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.logicalremove.LogicalRemoveCont;
import com.eltebex.repositorio.cont.CapacidadUserCont;
import com.eltebex.repositorio.cont.CategoriaContenidoCont;
import com.eltebex.repositorio.cont.ContenidoRepositorioCont;
import com.eltebex.repositorio.cont.DirectorioCont;

import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;

/**
 * The permission checks and the repository's security rules, and the logical
 * remove of contents, folders, categories and capacities.
 */
class SeguridadServTest {

    /** Disables or enables an entity through the framework's logical remove, as root. */
    private static void logical(boolean disable, Class<? extends GenericCont<?>> cont, long id) throws Exception {
        // Both controllers are injected outside App.as; only the chosen disable or enable call
        // runs as root, and its result is discarded.
        LogicalRemoveCont remove = CoreGlobal.injectEJB(LogicalRemoveCont.class);
        GenericCont<?> controller = CoreGlobal.injectEJB(cont);
        App.as("root", () -> disable ? remove.disable(controller, id) : remove.enable(controller, id));
    }

    private static String refused(boolean disable, Class<? extends GenericCont<?>> cont, long id) {
        // Passes only when an Ex is thrown; a call that returns, or that throws another type,
        // fails the test.
        return assertThrows(Ex.class, () -> logical(disable, cont, id)).getMessage();
    }

    @Test
    void aUserWithoutThePermissionIsRefusedAndItsGroupOrRootGrantsIt() throws Exception {
        App.user("sec_beto", "Beto", "Gomez");
        App.user("sec_ana", "Ana", "Perez", "GESTION_REPOSITORIO");

        // A user without groups is refused with the missing permission code in the message; a user
        // in GESTION_REPOSITORIO passes, and so does root.
        assertEquals("No tiene permiso para esta operación (REPOSITORIO_LIST).", App.refused("GET", "repositorio", "sec_beto", null));
        App.ok("GET", "repositorio", "sec_ana", null);
        App.ok("GET", "repositorio", "root", null);
        assertEquals("No tiene permiso para esta operación (CATEGORIA_CONTENIDO_ADD).",
                App.refused("POST", "repositorio/categoria", "sec_beto", "{\"nombre\":\"Sec beto\"}"));
        App.create("repositorio/categoria", "sec_ana", "{\"nombre\":\"Sec ana\"}");
    }

    @Test
    void aMemberAddsContentWhereHeHasACapacityAndChangesOrRemovesOnlyHisOwn() throws Exception {
        long repositorio = App.repositorio("Seguro", 100, 1000, "");
        long eva = App.user("sec_eva", "Eva", "Luna", "GESTION_REPOSITORIO").getId();

        // The group alone does not allow an upload; the user needs a capacity in this repository
        // first.
        assertEquals("No tienes permisos sobre este repositorio.", App.refused(App.png("sec_eva", repositorio, "Eva", "f.png", new byte[2])));
        App.create("repositorio/capacidad", "root", App.capacidad(repositorio, eva, 50, 100));
        long propio = App.id(App.png("sec_eva", repositorio, "Propio", "f.png", new byte[2]));
        long ajeno = App.id(App.png("root", repositorio, "Ajeno", "f.png", new byte[2]));

        // The member may neither update nor delete content that root uploaded.
        assertEquals("No puedes modificar este contenido.", App.refused(App.multipart("PUT", "repositorio/contenido", "sec_eva", null, null, null,
                "id", String.valueOf(ajeno), "nombre", "Mio", "repositorioId", String.valueOf(repositorio))));
        assertEquals("No puedes borrar este contenido.",
                App.refused("DELETE", "repositorio/contenido?id=" + ajeno + "&repositorioId=" + repositorio, "sec_eva", null));

        long otro = App.id(App.png("sec_eva", repositorio, "Otro", "f.png", new byte[3]));
        logical(true, ContenidoRepositorioCont.class, otro);
        // Disabling the 3-byte file frees its space, so the figures equal those with only the two
        // 2-byte files.
        assertEquals(List.of(4L, 2L, 2L), App.used(repositorio));
        logical(false, ContenidoRepositorioCont.class, otro);
        // After enabling takes the 3 bytes back, root deletes the member's file, which frees them
        // for good and gives the same figures.
        App.ok("DELETE", "repositorio/contenido?id=" + otro + "&repositorioId=" + repositorio, "root", null);
        assertEquals(List.of(4L, 2L, 2L), App.used(repositorio));
        // The member may delete their own content.
        App.ok("DELETE", "repositorio/contenido?id=" + propio + "&repositorioId=" + repositorio, "sec_eva", null);
    }

    @Test
    void capacitiesAreChangedByTheOwnerOrWhoMayChangeAnyAndTheOwnersStays() throws Exception {
        long ajeno = App.repositorio("Ajeno", 100, 1000, "");
        long dora = App.user("sec_dora", "Dora", "Ruiz", "GESTION_REPOSITORIO", "GESTION_USUARIOS_REPOSITORIO").getId();
        long ivo = App.user("sec_ivo", "Ivo", "Paz").getId();
        long propio = App.create("repositorio", "sec_dora", "{\"nombre\":\"Propio\",\"ownerId\":" + dora
                + ",\"capacidad\":{\"capacidadIndividual\":100,\"capacidadTotal\":1000}}");

        // Without CAPACIDAD_USER_ANY a user may not add capacities to a repository owned by
        // another, and the id -1 fails the repository lookup.
        assertEquals("No tienes permisos sobre este repositorio.", App.refused("POST", "repositorio/capacidad", "sec_dora", App.capacidad(ajeno, ivo, 50, 100)));
        assertEquals("No se encontro Repositorio.", App.refused("POST", "repositorio/capacidad", "sec_dora", App.capacidad(-1, ivo, 50, 100)));
        // On a repository the same user owns, adding a capacity is allowed.
        App.create("repositorio/capacidad", "sec_dora", App.capacidad(propio, ivo, 50, 100));
        JsonArray capacidades = (JsonArray) App.ok("GET", "repositorio/capacidad/repositorio?repositorioId=" + propio, "sec_dora", null);
        // The test takes the first listed capacity of the new repository as the owner's, which may
        // not be deleted.
        assertEquals("No puedes borrar la capacidad del usuario dueño del repositorio.",
                App.refused("DELETE", "repositorio/capacidad?id=" + capacidades.getJsonObject(0).getInt("id"), "sec_dora", null));
        assertEquals("No se encontro Capacidad del usuario.", App.refused("DELETE", "repositorio/capacidad?id=-1", "sec_dora", null));

        // This user gets the CAPACIDAD_USER_ANY permission directly and is saved through UserCont,
        // then may add a capacity to a repository owned by another.
        User carla = new User("sec_carla", "sec_carla@example.com", false, new Persona("Carla", "Diaz"));
        carla.getGrupos().add("GESTION_USUARIOS_REPOSITORIO");
        carla.getPermisos().add("CAPACIDAD_USER_ANY");
        CoreGlobal.injectEJB(UserCont.class).create(carla);
        App.create("repositorio/capacidad", "sec_carla", App.capacidad(ajeno, ivo, 50, 100));
    }

    @Test
    void disablingAContentFreesItsSpaceAndEnablingTakesItBack() throws Exception {
        // Two 60-byte files fill 120 of the total limit of 150 bytes.
        long repositorio = App.repositorio("Papelera", 100, 150, "");
        long folder = App.create("repositorio/directorio", "root", "{\"nombre\":\"Caja\",\"repositorioId\":" + repositorio + "}");
        long a = App.id(App.png("root", repositorio, "A", "f.png", new byte[60], "directorioId", String.valueOf(folder)));
        long b = App.id(App.png("root", repositorio, "B", "f.png", new byte[60], "directorioId", String.valueOf(folder)));

        // A folder that still holds contents cannot be disabled.
        assertEquals("Este directorio posee contenidos. Para poder borrarlo primero borre sus contenidos.", refused(true, DirectorioCont.class, folder));
        logical(true, ContenidoRepositorioCont.class, a);
        // With A disabled, only B's 60 bytes are counted.
        assertEquals(List.of(60L, 60L), App.used(repositorio));
        // C fits because A's space was freed: 60 + 80 = 140, within 150; enabling A would make
        // 200, so it is refused with the total limit.
        long c = App.id(App.png("root", repositorio, "C", "f.png", new byte[80], "directorioId", String.valueOf(folder)));
        assertEquals("Con este archivo superas la capacidad total permitida de 150.00 B", refused(false, ContenidoRepositorioCont.class, a));

        // Disabling B and C leaves the folder with no active contents, so it can be disabled.
        logical(true, ContenidoRepositorioCont.class, b);
        logical(true, ContenidoRepositorioCont.class, c);
        logical(true, DirectorioCont.class, folder);
        // A content cannot be restored while the folder that held it is disabled.
        assertEquals("No se puede restaurar este contenido porque el directorio <b>Caja</b> que lo contenia tambien ha sido dado de baja.",
                refused(false, ContenidoRepositorioCont.class, a));
        // The folder is enabled before A; with B and C still disabled, only A's 60 bytes are
        // counted.
        logical(false, DirectorioCont.class, folder);
        logical(false, ContenidoRepositorioCont.class, a);
        assertEquals(List.of(60L, 60L), App.used(repositorio));
    }

    @Test
    void disablingACategoryClearsItFromItsContentsAndCapacitiesRefuseBoth() throws Exception {
        long repositorio = App.repositorio("Rotulos", 100, 1000, "");
        long categoria = App.create("repositorio/categoria", "root", "{\"nombre\":\"Sec rotulo\"}");
        long contenido = App.id(App.png("root", repositorio, "Rotulado", "f.png", new byte[2], "categoriaId", String.valueOf(categoria)));

        // Disabling the category removes it from its contents, so the view has no category or a
        // null one.
        logical(true, CategoriaContenidoCont.class, categoria);
        JsonObject rotulado = (JsonObject) App.ok("GET", "repositorio/contenido?id=" + contenido + "&jconf=categoria", "root", null);
        assertFalse(rotulado.containsKey("categoria") && !rotulado.isNull("categoria"));

        // The only capacity in the new repository is the first listed; capacities accept neither
        // disable nor enable.
        long capacidad = ((JsonArray) App.ok("GET", "repositorio/capacidad/repositorio?repositorioId=" + repositorio, "root", null)).getJsonObject(0).getInt("id");
        assertEquals("Operación no permitida", refused(true, CapacidadUserCont.class, capacidad));
        assertEquals("Operación no permitida", refused(false, CapacidadUserCont.class, capacidad));
    }
}

/*
 * Tests repository create, update, owner change and delete, the current user's repository list and
 * the members' capacities, through the REST API as different users. Helpers build the bodies: repo
 * writes a full repository with the same limits for the repository and for the owner's capacity,
 * and withId puts an id into any object body. members reads a repository's capacities and reduces
 * them to sorted user names; one test also calls findPersonal on the injected controller.
 */
package com.eltebex.repositorio.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alsalor.base.security.entities.User;
import com.alsalor.core.CoreGlobal;
import com.eltebex.repositorio.cont.RepositorioCont;

import java.util.List;
import java.util.stream.Collectors;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;

/**
 * Repositories, my repositories and members' capacities.
 */
class RepositorioServTest {

    /**
     * Drops the opening brace of json and puts "id":id in front; json must start with a brace and
     * hold at least one member. Example: withId(7, "{\"a\":1}") gives {"id":7,"a":1}.
     */
    private static String withId(long id, String json) {
        return "{\"id\":" + id + "," + json.substring(1);
    }

    /**
     * individual and total are each written twice, so the repository and the capacidadUser block
     * get the same limits, with policy ACCEPT, no mime groups and no space used.
     */
    private static String repo(String nombre, long ownerId, long individual, long total) {
        return String.format("{\"nombre\":\"%s\",\"ownerId\":%d,\"mimePolicy\":\"ACCEPT\",\"mimeTypeGroups\":[],"
                + "\"capacidad\":{\"capacidadIndividual\":%d,\"capacidadTotal\":%d,\"espacioUtilizado\":0},"
                + "\"capacidadUser\":{\"capacidadIndividual\":%d,\"capacidadTotal\":%d,\"espacioUtilizado\":0}}",
                nombre, ownerId, individual, total, individual, total);
    }

    /** The names of the users with a capacity in the repository, whose user or person names hold texto. */
    private static List<String> members(long repositorioId, String texto) throws Exception {
        // texto is appended to the query as given, without encoding.
        JsonArray capacidades = (JsonArray) App.ok("GET", "repositorio/capacidad/repositorio?repositorioId=" + repositorioId
                + "&texto=" + texto + "&jconf=user", "root", null);
        // Sorting makes the result independent of the order the server returns.
        return capacidades.stream().map(c -> ((JsonObject) c).getJsonObject("user").getString("name")).sorted().collect(Collectors.toList());
    }

    @Test
    void createUpdateChangeOwnerAndRemove() throws Exception {
        long rootId = App.rootId();
        long anaId = App.user("repo_ana", "Ana", "Rios").getId();
        // Created with only a name and an owner, so the values checked next are the defaults.
        long id = App.create("repositorio", "root", "{\"nombre\":\"Proyecto\",\"ownerId\":" + rootId + "}");

        JsonObject created = (JsonObject) App.ok("GET", "repositorio?id=" + id + "&jconf=capacidad,mimeTypeGroups,root", "root", null);
        // 104857600 is 100 × 1024 × 1024 and 16106127360 is 15 × 1024 × 1024 × 1024.
        assertEquals(104857600L, created.getJsonObject("capacidad").getJsonNumber("capacidadIndividual").longValue());
        assertEquals(16106127360L, created.getJsonObject("capacidad").getJsonNumber("capacidadTotal").longValue());
        assertEquals("ACCEPT", created.getString("mimePolicy"));
        // A new repository gets as many mime type groups as the group listing returns.
        assertEquals(((JsonArray) App.ok("GET", "repositorio/mimetypegroup", "root", null)).size(), created.getJsonArray("mimeTypeGroups").size());
        // The root folder takes the repository's name, and the owner becomes the only member.
        assertEquals("Proyecto", created.getJsonObject("root").getString("nombre"));
        assertEquals(List.of("root"), members(id, ""));

        // The new owner gets a capacity while the old owner keeps theirs, and renaming the
        // repository renames its root folder too.
        App.ok("PUT", "repositorio", "root", withId(id, repo("Proyecto Nuevo", anaId, 100, 1000)));
        JsonObject updated = (JsonObject) App.ok("GET", "repositorio?id=" + id + "&jconf=owner,root", "root", null);
        assertEquals("Proyecto Nuevo", updated.getJsonObject("root").getString("nombre"));
        assertEquals("repo_ana", updated.getJsonObject("owner").getString("name"));
        assertEquals(List.of("repo_ana", "root"), members(id, ""));

        // back to an owner who already has a capacity there: he keeps one
        App.ok("PUT", "repositorio", "root", withId(id, repo("Proyecto Nuevo", rootId, 100, 1000)));
        assertEquals(List.of("repo_ana", "root"), members(id, ""));

        // An individual limit of 2000 above a total of 1000 is refused.
        assertEquals("La capacidad individual no puede ser mayor a la capacidad total.",
                App.refused("PUT", "repositorio", "root", withId(id, repo("Proyecto Nuevo", rootId, 2000, 1000))));

        // Deleting the repository removes it from the listing and also removes the other member's
        // capacity from the global capacity list.
        App.ok("DELETE", "repositorio?id=" + id, "root", null);
        assertFalse(App.names((JsonArray) App.ok("GET", "repositorio", "root", null)).contains("Proyecto Nuevo"));
        JsonArray capacidades = (JsonArray) App.ok("GET", "repositorio/capacidad?jconf=user", "root", null);
        assertFalse(capacidades.stream().anyMatch(c -> ((JsonObject) c).getJsonObject("user").getString("name").equals("repo_ana")));
    }

    @Test
    void myRepositoriesAndPersonal() throws Exception {
        User marta = App.user("me_marta", "Marta", "Diaz", "GESTION_REPOSITORIO");
        // Repositories created without ownerId; only Alpha and Beta get a capacity for the user
        // below, so Gamma never appears in that user's list.
        long alpha = App.create("repositorio", "root", "{\"nombre\":\"Alpha\"}");
        long beta = App.create("repositorio", "root", "{\"nombre\":\"Beta\"}");
        App.create("repositorio", "root", "{\"nombre\":\"Gamma\"}");
        long personal = App.create("repositorio", "root", "{\"nombre\":\"Marta Diaz\",\"ownerId\":" + marta.getId() + "}");
        App.create("repositorio/capacidad", "root", App.capacidad(alpha, marta.getId(), 10, 100));
        App.create("repositorio/capacidad", "root", App.capacidad(beta, marta.getId(), 10, 100));

        // The list holds the owned repository and the two with capacities, in the reverse of their
        // creation order.
        assertEquals(List.of("Marta Diaz", "Beta", "Alpha"), App.names((JsonArray) App.ok("GET", "repositorio/me", "me_marta", null)));
        assertEquals(List.of("Alpha"), App.names((JsonArray) App.ok("GET", "repositorio/me?filter=al", "me_marta", null)));
        // page=1 with size=2 is the second page: only Alpha of the 3 repositories.
        JsonObject page = (JsonObject) App.ok("GET", "repositorio/me?page=1&size=2", "me_marta", null);
        assertEquals(3, page.getInt("total"));
        assertEquals(List.of("Alpha"), App.names(page.getJsonArray("data")));

        // findPersonal returns the repository the user owns.
        assertEquals(personal, CoreGlobal.injectEJB(RepositorioCont.class).findPersonal(marta).getId());
    }

    @Test
    void membersCapacities() throws Exception {
        long luisId = App.user("cap_luis", "Luis", "Gomez").getId();
        long sofiaId = App.user("cap_sofia", "Sofia", "Vera").getId();
        long id = App.create("repositorio", "root", "{\"nombre\":\"Equipo\",\"ownerId\":" + App.rootId() + "}");
        long luisCapacidad = App.create("repositorio/capacidad", "root", App.capacidad(id, luisId, 50, 500));
        App.create("repositorio/capacidad", "root", App.capacidad(id, sofiaId, 50, 500));
        // A second capacity for the same user in the same repository is refused.
        assertEquals("El usuario tiene asignada capacidad para este repositorio.",
                App.refused("POST", "repositorio/capacidad", "root", App.capacidad(id, luisId, 50, 500)));

        // A PUT with the capacity's id replaces its limits, and the new total of 600 reads back.
        App.ok("PUT", "repositorio/capacidad", "root", withId(luisCapacidad, App.capacidad(id, luisId, 60, 600)));
        JsonObject luis = (JsonObject) App.ok("GET", "repositorio/capacidad?id=" + luisCapacidad + "&jconf=capacidad", "root", null);
        assertEquals(600, luis.getJsonObject("capacidad").getInt("capacidadTotal"));

        // texto matches the person's names ignoring case: gom finds Gomez and SOF finds Sofia.
        assertEquals(List.of("cap_luis"), members(id, "gom"));
        assertEquals(List.of("cap_sofia"), members(id, "SOF"));
        assertEquals(List.of("cap_luis", "cap_sofia", "root"), members(id, ""));

        // The owner's capacity is found by searching for root, and its own id and user id build an
        // update body with small limits.
        JsonObject owner = (JsonObject) ((JsonArray) App.ok("GET", "repositorio/capacidad/repositorio?repositorioId=" + id
                + "&texto=root&jconf=user", "root", null)).get(0);
        String ownerCapacidad = withId(owner.getInt("id"), App.capacidad(id, owner.getJsonObject("user").getInt("id"), 1, 2));
        // Even root may neither change nor delete the owner's capacity.
        assertEquals("No se puede modificar la capacidad de este usuario.", App.refused("PUT", "repositorio/capacidad", "root", ownerCapacidad));
        assertEquals("No se puede eliminar la capacidad de este usuario.", App.refused("DELETE", "repositorio/capacidad?id=" + owner.getInt("id"), "root", null));

        // Another member's capacity is deleted normally.
        App.ok("DELETE", "repositorio/capacidad?id=" + luisCapacidad, "root", null);
        assertEquals(List.of("cap_sofia", "root"), members(id, ""));
    }
}

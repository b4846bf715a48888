/*
 * Checks the repository module's start through the running server that App reaches. After
 * App.base(), the MIME groups exist, and exactly one repository named "Admin Admin" exists, owned
 * by root, with root as its only capacity holder. The permission groups and the repository method
 * listener are registered. Calling InitRepositorio.init and initData a second time adds no MIME
 * group and no second repository. A request with no user is refused with status 400.
 */
package com.eltebex.repositorio.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsalor.base.security.entities.PermissionList;
import com.alsalor.base.security.extras.SecurityMDefault;
import com.eltebex.repositorio.InitRepositorio;
import com.eltebex.repositorio.security.SecurityMethodListenerRepositorioImp;

import io.vertx.core.Vertx;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;

/**
 * The start makes the schema, registers permissions and listeners and seeds the MIME
 * groups and the root user's repository, once.
 */
class StartTest {

    /**
     * The names go into a set, so duplicates collapse and order is ignored, which lets the second
     * start's result be compared with equals.
     */
    private static Set<String> mimeGroupNames() throws Exception {
        return ((JsonArray) App.ok("GET", "repositorio/mimetypegroup", "root", null)).stream()
                .map(g -> ((JsonObject) g).getString("name")).collect(Collectors.toSet());
    }

    /** The repositories the start seeds for the root user; the suite's other tests make others. */
    private static List<JsonObject> adminRepositories() throws Exception {
        // Filtering on nombre keeps only the seeded repository, so repositories created by the
        // suite's other tests do not break the count of one.
        return ((JsonArray) App.ok("GET", "repositorio?jconf=root,owner", "root", null)).stream().map(r -> (JsonObject) r)
                .filter(r -> r.getString("nombre").equals("Admin Admin")).collect(Collectors.toList());
    }

    @Test
    void startSeedsOnceAndRegisters() throws Exception {
        App.base();
        Set<String> mimeGroups = mimeGroupNames();
        // containsAll lets extra groups pass; only these six must be present.
        assertTrue(mimeGroups.containsAll(Set.of("Imagenes", "Videos", "Audios", "Microsoft Office", "Open Office", "Otros")));

        List<JsonObject> repos = adminRepositories();
        assertEquals(1, repos.size());
        JsonObject repo = repos.get(0);
        assertEquals("Admin Admin", repo.getJsonObject("root").getString("nombre"));
        assertEquals("root", repo.getJsonObject("owner").getString("name"));
        // The capacity listing for the seeded repository must hold one entry, and it must belong
        // to root.
        JsonArray capacidades = (JsonArray) App.ok("GET", "repositorio/capacidad/repositorio?repositorioId=" + repo.getInt("id") + "&jconf=user", "root", null);
        assertEquals(1, capacidades.size());
        assertEquals("root", capacidades.getJsonObject(0).getJsonObject("user").getString("name"));

        assertTrue(PermissionList.groupHas("GESTION_REPOSITORIO", "REPOSITORIO_LIST"));
        assertTrue(PermissionList.groupHas("GESTION_USUARIOS_REPOSITORIO", "CAPACIDAD_USER_LIST"));
        assertTrue(SecurityMDefault.getMethodListener() instanceof SecurityMethodListenerRepositorioImp);

        // The start runs again in the same JVM and must still succeed. The equality checks that
        // follow prove that initData seeds nothing twice.
        assertTrue(InitRepositorio.init(Vertx.vertx()).succeeded());
        InitRepositorio.initData(Vertx.vertx());
        assertEquals(mimeGroups, mimeGroupNames());
        assertEquals(1, adminRepositories().size());

        // No user is given, so the call has no session and gets the login error with status 400.
        HttpResponse<String> anonymous = App.call("GET", "repositorio", null, null);
        assertEquals(400, anonymous.statusCode());
        assertTrue(anonymous.body().contains("Debe iniciar sesión"));
    }
}

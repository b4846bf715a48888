package com.eltebex.repositorio.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsalor.base.security.entities.PermissionList;
import com.alsalor.base.security.extras.SecurityMDefault;
import com.eltebex.repositorio.InitRepositorio;
import com.eltebex.repositorio.security.SecurityMethodListenerRepositorioImp;

import io.vertx.core.Vertx;

import java.net.http.HttpResponse;
import java.util.Set;
import java.util.stream.Collectors;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;

/**
 * Job 1: the start makes the schema, registers permissions and listeners and seeds the MIME
 * groups and the root user's repository, once.
 */
class StartTest {

    private static Set<String> mimeGroupNames() throws Exception {
        return ((JsonArray) App.ok("GET", "repositorio/mimetypegroup", "root", null)).stream()
                .map(g -> ((JsonObject) g).getString("name")).collect(Collectors.toSet());
    }

    @Test
    void startSeedsOnceAndRegisters() throws Exception {
        App.base();
        assertEquals(Set.of("Imagenes", "Videos", "Audios", "Microsoft Office", "Open Office", "Otros"), mimeGroupNames());

        JsonArray repos = (JsonArray) App.ok("GET", "repositorio?jconf=root,owner", "root", null);
        assertEquals(1, repos.size());
        JsonObject repo = repos.getJsonObject(0);
        assertEquals("Admin Admin", repo.getString("nombre"));
        assertEquals("Admin Admin", repo.getJsonObject("root").getString("nombre"));
        assertEquals("root", repo.getJsonObject("owner").getString("name"));
        JsonArray capacidades = (JsonArray) App.ok("GET", "repositorio/capacidad?jconf=user,repositorio", "root", null);
        assertEquals(1, capacidades.size());
        assertEquals(repo.getInt("id"), capacidades.getJsonObject(0).getJsonObject("repositorio").getInt("id"));

        assertTrue(PermissionList.groupHas("GESTION_REPOSITORIO", "REPOSITORIO_LIST"));
        assertTrue(PermissionList.groupHas("GESTION_USUARIOS_REPOSITORIO", "CAPACIDAD_USER_LIST"));
        assertTrue(SecurityMDefault.getMethodListener() instanceof SecurityMethodListenerRepositorioImp);

        InitRepositorio.initData(Vertx.vertx());
        assertEquals(6, mimeGroupNames().size());
        assertEquals(1, ((JsonArray) App.ok("GET", "repositorio", "root", null)).size());

        HttpResponse<String> anonymous = App.call("GET", "repositorio", null, null);
        assertEquals(400, anonymous.statusCode());
        assertTrue(anonymous.body().contains("Debe iniciar sesión"));
    }
}

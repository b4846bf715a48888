/*
 * Registers this module's permissions in the base security layer. init builds two groups, one for
 * content and repository management and one for user capacities, and adds both to PermissionList;
 * InitRepositorio calls it during startup. initPublicPermissions marks login and registration
 * actions as public and is not called from init. All ids are string literals that must stay equal
 * to the constants in MethodsNameRepositorio and PermissionsRepositorio.
 */
package com.eltebex.repositorio;

import com.alsalor.base.security.entities.PermissionAction;
import com.alsalor.base.security.entities.PermissionGroup;
import com.alsalor.base.security.entities.PermissionList;
import com.alsalor.base.security.entities.PermissionObj;
import com.alsalor.base.security.extras.SecurityMDefault;
import com.alsalor.core.ex.Ex;
import com.eltebex.repositorio.entities.ContenidoRepositorio;

public class SecurityRepositorio {

    /**
     * Inicializa los permisos publicos
     * @throws Exception
     */
    public static void initPublicPermissions() throws Exception {
        // These five ids are passed as one array in a single call.
        SecurityMDefault.addPublicPermission(
            new String[]{"USER_REGISTER", "USER_LOGIN", "USER_PASS_RESET_SEND_MAIL", "USER_PASS_RESET", "USER_LOGIN_CODE_ELTEBEX"}
        );
    }

    /**
     * Inicializa los permisos del repositorio
     * @throws Ex
     */
    public static void init() throws Ex {

        // Its id equals PermissionsRepositorio.Groups.GESTION_REPOSITORIO. Most entries pair an id
        // and a label with a stock ADD, UPD, REM or LIST action. The three *_ANY entries instead
        // use the overload bound to ContenidoRepositorio, with a custom action built from an id, a
        // past-tense verb phrase and a description. CONTENIDO_REPOSITORIO_SEARCH also gets a
        // custom action but no entity class.
        PermissionGroup grupo_repositorio = PermissionGroup.build("GESTION_REPOSITORIO", "Gestión de repositorio")
                .addPermiso(PermissionObj.build("ARCHIVO_ADD", "Agregar archivo", PermissionAction.ADD))
                .addPermiso(PermissionObj.build("ARCHIVO_UPD", "Modificar archivo", PermissionAction.UPD))
                .addPermiso(PermissionObj.build("ARCHIVO_REM", "Eliminar archivo", PermissionAction.REM))
                .addPermiso(PermissionObj.build("CATEGORIA_CONTENIDO_ADD", "Agregar categoría", PermissionAction.ADD))
                .addPermiso(PermissionObj.build("CATEGORIA_CONTENIDO_UPD", "Modificar categoría", PermissionAction.UPD))
                .addPermiso(PermissionObj.build("CATEGORIA_CONTENIDO_REM", "Eliminar categoría", PermissionAction.REM))
                .addPermiso(PermissionObj.build("CATEGORIA_CONTENIDO_LIST", "Listar categorías", PermissionAction.LIST))
                .addPermiso(PermissionObj.build("DIRECTORIO_ADD", "Agregar directorio", PermissionAction.ADD))
                .addPermiso(PermissionObj.build("DIRECTORIO_UPD", "Modificar directorio", PermissionAction.UPD))
                .addPermiso(PermissionObj.build("DIRECTORIO_REM", "Eliminar directorio", PermissionAction.REM))
                .addPermiso(PermissionObj.build("DIRECTORIO_LIST", "Listar directorios", PermissionAction.LIST))
                .addPermiso(PermissionObj.build("MIME_GROUP_ADD", "Agregar grupos de tipos archivos", PermissionAction.ADD))
                .addPermiso(PermissionObj.build("MIME_GROUP_UPD", "Modificar grupos de tipos archivos", PermissionAction.UPD))
                .addPermiso(PermissionObj.build("MIME_GROUP_REM", "Eliminar grupos de tipos archivos", PermissionAction.REM))
                .addPermiso(PermissionObj.build("MIME_GROUP_LIST", "Listar grupos de tipos archivos", PermissionAction.LIST))
                .addPermiso(PermissionObj.build("REPOSITORIO_ADD", "Agregar repositorio", PermissionAction.ADD))
                .addPermiso(PermissionObj.build("REPOSITORIO_UPD", "Modificar repositorio", PermissionAction.UPD))
                .addPermiso(PermissionObj.build("REPOSITORIO_REM", "Eliminar repositorio", PermissionAction.REM))
                .addPermiso(PermissionObj.build("REPOSITORIO_LIST", "Listar repositorios", PermissionAction.LIST))
                .addPermiso(PermissionObj.build("REPOSITORIO_ME_LIST", "Listar mis repositorios", PermissionAction.LIST))
                .addPermiso(PermissionObj.build("TEXTO_ADD", "Agregar texto", PermissionAction.ADD))
                .addPermiso(PermissionObj.build("TEXTO_UPD", "Modificar texto", PermissionAction.UPD))
                .addPermiso(PermissionObj.build("TEXTO_REM", "Eliminar texto", PermissionAction.REM))
                .addPermiso(PermissionObj.build("TEXTO_LIST", "Listar textos", PermissionAction.LIST))
                .addPermiso(PermissionObj.build("CONTENIDO_REPOSITORIO_MOVE_ANY", ContenidoRepositorio.class, PermissionAction.build("CONTENIDO_REPOSITORIO_MOVE_ANY", "movió el contenido", "Mover cualquier contenido")))
                .addPermiso(PermissionObj.build("CONTENIDO_REPOSITORIO_UPD_ANY", ContenidoRepositorio.class, PermissionAction.build("CONTENIDO_REPOSITORIO_UPD_ANY", "actualizó el contenido", "Actualizar cualquier contenido")))
                .addPermiso(PermissionObj.build("CONTENIDO_REPOSITORIO_REM_ANY", ContenidoRepositorio.class, PermissionAction.build("CONTENIDO_REPOSITORIO_REM_ANY", "eliminó el contenido", "Eliminar cualquier contenido")))
                .addPermiso(PermissionObj.build("CONTENIDO_REPOSITORIO_LIST", "Listar contenidos", PermissionAction.LIST))
                .addPermiso(PermissionObj.build("CONTENIDO_REPOSITORIO_SEARCH", "Contenido Repositorio Search", PermissionAction.build("CONTENIDO_REPOSITORIO_SEARCH", "Se busco un contenido repositorio", "Contenido repositorio Search")))
        ;

        // Its id equals PermissionsRepositorio.Groups.GESTION_USUARIOS_REPOSITORIO; it covers the
        // capacity ids and the repository-user ids.
        PermissionGroup grupo_usuarios_repositorio = PermissionGroup.build("GESTION_USUARIOS_REPOSITORIO", "Gestión de usuarios en repositorio")
                .addPermiso(PermissionObj.build("CAPACIDAD_ADD", "Agregar capacidad", PermissionAction.ADD))
                .addPermiso(PermissionObj.build("CAPACIDAD_UPD", "Modificar capacidad", PermissionAction.UPD))
                .addPermiso(PermissionObj.build("CAPACIDAD_REM", "Eliminar capacidad", PermissionAction.REM))
                .addPermiso(PermissionObj.build("CAPACIDAD_USER_ADD", "Agregar usuarios a repositorio", PermissionAction.ADD))
                .addPermiso(PermissionObj.build("CAPACIDAD_USER_UPD", "Modificar usuarios de repositorio", PermissionAction.UPD))
                .addPermiso(PermissionObj.build("CAPACIDAD_USER_REM", "Eliminar usuarios de repositorio", PermissionAction.REM))
                .addPermiso(PermissionObj.build("CAPACIDAD_USER_LIST", "Listar usuarios de repositorio", PermissionAction.LIST))
         ;

        // The groups become known only from here, so any lookup of these ids must run after init.
        PermissionList.add(grupo_repositorio);
        
        PermissionList.add(grupo_usuarios_repositorio);
    }

}

/*
 * Holds the permission ids and group ids that code can check against, as string constants whose
 * values equal their names. Every value here matches an id that SecurityRepositorio registers,
 * including the ids shared with MethodsNameRepositorio such as REPOSITORIO_LIST.
 */
package com.eltebex.repositorio;

public class PermissionsRepositorio {
    /**
     * Permiso para remover contenido repositorio que no sea propio
     */
    public static final String CONTENIDO_REPOSITORIO_REM_ANY = "CONTENIDO_REPOSITORIO_REM_ANY";

    /**
     * Registered against the ContenidoRepositorio class with its own action, like the UPD_ANY and
     * REM_ANY ids.
     */
    public static final String CONTENIDO_REPOSITORIO_MOVE_ANY = "CONTENIDO_REPOSITORIO_MOVE_ANY";

       public static final String CONTENIDO_REPOSITORIO_UPD_ANY = "CONTENIDO_REPOSITORIO_UPD_ANY";

    public static final String REPOSITORIO_LIST = "REPOSITORIO_LIST";

    public static final String REPOSITORIO_ME_LIST = "REPOSITORIO_ME_LIST";

    public static final String CATEGORIA_CONTENIDO_LIST = "CATEGORIA_CONTENIDO_LIST";

    public static final String CONTENIDO_REPOSITORIO_LIST = "CONTENIDO_REPOSITORIO_LIST";

    public static final String DIRECTORIO_LIST = "DIRECTORIO_LIST";

    public static final String MIME_GROUP_LIST = "MIME_GROUP_LIST";

    public static final String TEXTO_LIST = "TEXTO_LIST";
    
    public static final String CAPACIDAD_USER_LIST = "CAPACIDAD_USER_LIST";

    

    /**
     * Ids of the two PermissionGroup objects built in SecurityRepositorio.init.
     */
    public static class Groups {

        public static final String GESTION_REPOSITORIO = "GESTION_REPOSITORIO";

        public static final String GESTION_USUARIOS_REPOSITORIO = "GESTION_USUARIOS_REPOSITORIO";

    }

}

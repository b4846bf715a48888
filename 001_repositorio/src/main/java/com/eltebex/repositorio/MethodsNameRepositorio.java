/*
 * Holds string keys for this module's operations, one constant per name with the value equal to
 * the name. Many match the permission ids registered in SecurityRepositorio, where they are
 * written out again as literals, so a rename here needs the same change there. Some have no
 * permission in that registration: ARCHIVO_LIST, FILE_ADD, FILE_REM, REPOSITORIO_LIST_MY,
 * REPOSITORIO_RESTORE_NAME, CAPACIDAD_USER_ANY, REPO_FIX_DIRECTORIES and
 * CONTENIDO_REPOSITORIO_SEARCH's twin in PermissionsRepositorio aside.
 */
package com.eltebex.repositorio;

public class MethodsNameRepositorio {

    public static final String ARCHIVO_ADD = "ARCHIVO_ADD";
    public static final String ARCHIVO_UPD = "ARCHIVO_UPD";
    public static final String ARCHIVO_REM = "ARCHIVO_REM";
    public static final String ARCHIVO_LIST = "ARCHIVO_LIST";

    public static final String CAPACIDAD_ADD = "CAPACIDAD_ADD";
    public static final String CAPACIDAD_UPD = "CAPACIDAD_UPD";
    public static final String CAPACIDAD_REM = "CAPACIDAD_REM";

    public static final String CAPACIDAD_USER_ADD = "CAPACIDAD_USER_ADD";
    public static final String CAPACIDAD_USER_UPD = "CAPACIDAD_USER_UPD";
    public static final String CAPACIDAD_USER_REM = "CAPACIDAD_USER_REM";
    
    public static final String CATEGORIA_CONTENIDO_ADD = "CATEGORIA_CONTENIDO_ADD";
    public static final String CATEGORIA_CONTENIDO_UPD = "CATEGORIA_CONTENIDO_UPD";
    public static final String CATEGORIA_CONTENIDO_REM = "CATEGORIA_CONTENIDO_REM";
    
    public static final String DIRECTORIO_ADD = "DIRECTORIO_ADD";
    public static final String DIRECTORIO_UPD = "DIRECTORIO_UPD";
    public static final String DIRECTORIO_REM = "DIRECTORIO_REM";
    public static final String DIRECTORIO_LIST = "DIRECTORIO_LIST";
    
    /**
     * FILE_ADD and FILE_REM are separate from the ARCHIVO_* keys and, unlike them, have no
     * permission registered in SecurityRepositorio.
     */
    public static final String FILE_ADD = "FILE_ADD";
    public static final String FILE_REM = "FILE_REM";
    
    public static final String REPOSITORIO_ADD = "REPOSITORIO_ADD";
    public static final String REPOSITORIO_UPD = "REPOSITORIO_UPD";
    public static final String REPOSITORIO_REM = "REPOSITORIO_REM";
    public static final String REPOSITORIO_LIST = "REPOSITORIO_LIST";
    /**
     * Neither this key nor REPOSITORIO_RESTORE_NAME appears in the permission groups; the
     * registered "mine" listing uses REPOSITORIO_ME_LIST.
     */
    public static final String REPOSITORIO_LIST_MY = "REPOSITORIO_LIST_MY";
    public static final String REPOSITORIO_RESTORE_NAME = "REPOSITORIO_RESTORE_NAME";
    
    public static final String TEXTO_ADD = "TEXTO_ADD";
    public static final String TEXTO_UPD = "TEXTO_UPD";
    public static final String TEXTO_REM = "TEXTO_REM";
    public static final String TEXTO_LIST = "TEXTO_LIST";
    
    
    public static final String CAPACIDAD_USER_ANY = "CAPACIDAD_USER_ANY";

    // MIME GROUP
    public static final String MIME_GROUP_ADD = "MIME_GROUP_ADD";
    public static final String MIME_GROUP_UPD = "MIME_GROUP_UPD";
    public static final String MIME_GROUP_REM = "MIME_GROUP_REM";

       /**
        * The fix operations in RepoFixCont use their own literal names, "REPO_FIX_YOUTUBEURL" and
        * "REPO_FIX_CONTENIDO_REPOSITORIO_SEARCH", and not this key.
        */
       public static final String REPO_FIX_DIRECTORIES = "REPO_FIX_DIRECTORIES";
       
       /**
        * Same value as the id that SecurityRepositorio registers for content search.
        */
       public static final String CONTENIDO_REPOSITORIO_SEARCH = "CONTENIDO_REPOSITORIO_SEARCH";
}

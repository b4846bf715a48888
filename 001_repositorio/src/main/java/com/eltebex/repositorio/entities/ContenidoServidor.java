/*
 * Closed set of values for ContenidoLink.contenidoServidor, with UNKNOWN among them.
 */
package com.eltebex.repositorio.entities;

public enum ContenidoServidor {
    YOUTUBE,
    VIMEO,
    DAILYMOTION,
    GOOGLE_FORM,
    TICMAS,
    UNKNOWN;
}

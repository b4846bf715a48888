/*
 * Two values, DENY and ACCEPT, held in Repositorio.mimePolicy next to the repository's MIME type
 * groups.
 */
package com.eltebex.repositorio.entities;

public enum Policy {
    DENY,
    ACCEPT;
}

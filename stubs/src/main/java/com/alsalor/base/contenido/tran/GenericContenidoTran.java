/*
 * Stand-in for the base framework: a transfer object that carries a file, read from a
 * multipart/form-data request.
 */
package com.alsalor.base.contenido.tran;

import com.alsalor.core.GenericTran;

public class GenericContenidoTran<T> extends GenericTran<T> {
}

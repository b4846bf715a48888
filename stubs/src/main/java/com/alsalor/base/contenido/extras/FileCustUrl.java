/*
 * Stand-in for the base framework: its own file URL attribute. The modules name it only for a
 * logger, and have an attribute of their own.
 */
package com.alsalor.base.contenido.extras;

public class FileCustUrl {
}

/*
 * Declares an empty final class with no fields or methods.
 */
package com.mivorio.dev535138.app795803;

public final class EmptyMarker {
}

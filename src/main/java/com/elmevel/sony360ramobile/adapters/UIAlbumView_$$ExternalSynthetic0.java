/*
 * Declares an empty public class in the adapters package, with no fields, methods or behavior.
 */
package com.elmevel.sony360ramobile.adapters;

public class UIAlbumView_$$ExternalSynthetic0 {
}

/*
 * Moves whole small files between disk and memory as UTF-8 text. read gathers every byte of a
 * stream and then decodes once. write encodes a string and replaces a file's contents with it.
 */
package com.draratro.immersive_audio.sal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the library's small UTF-8 files.
 */
final class TextFile {
    private TextFile() {
    }

    static String read(final InputStream in) throws IOException {
        // Try-with-resources closes the stream it was given, so the caller hands the stream over
        // and must not use it afterwards.
        try (InputStream i = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = i.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding only after all bytes are collected keeps a multi-byte character intact when
            // it is split across two 4096-byte chunks.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static String read(final File file) throws IOException {
        return read(new FileInputStream(file));
    }

    static void write(final File file, final String text) throws IOException {
        // FileOutputStream truncates an existing file, so the text replaces the old content rather
        // than being appended.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}

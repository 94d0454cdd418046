package net.calvavio.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes SGF text to a file in the record's charset.
 */
public class SgfFileWriter {

    private final File file;
    private final Charset charset;

    public SgfFileWriter(File file, Charset charset) {
        this.file = file;
        this.charset = charset;
    }

    /** Replaces the file's content with the text. */
    public void write(String text) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), charset)) {
            writer.write(text);
        }
    }
}

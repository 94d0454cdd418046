package net.calvavio.util;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * One entry of RecentFiles: a file opened at a time, with its title and charset. The charset is
 * kept by name, since Charset does not serialize.
 */
public class RecentFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long time;
    private final File file;
    private final String title;
    private final String charsetName;

    public RecentFile(long time, File file, String title, Charset charset) {
        this.time = time;
        this.file = file;
        this.title = title;
        this.charsetName = charset != null ? charset.name() : null;
    }

    public File getFile() {
        return file;
    }
}

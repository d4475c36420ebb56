/*
 * Reads and writes whole files as UTF-8 text; append adds an optional line end and then calls
 * write in append mode. Each write opens a new stream and closes it through try-with-resources,
 * even when the write throws. IOExceptions, including a missing parent directory, pass to the
 * caller.
 */
package files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileAppender {

    private FileAppender() {}

    /** The whole file as UTF-8 text. */
    public static String readAll(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Writes the text as UTF-8, replacing the file or, with append, adding to its end. */
    public static void write(File file, String text, boolean append) throws IOException {
        // With append false the file is truncated first; in both modes the file is created when it
        // does not exist.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Appends the text, creating the file; lineBreak adds a line end after it. */
    public static void append(File file, String text, boolean lineBreak) throws IOException {
        // The line end is always "\n", never the platform separator; two calls with "a" and true
        // leave "a\na\n".
        write(file, lineBreak ? text + "\n" : text, true);
    }
}

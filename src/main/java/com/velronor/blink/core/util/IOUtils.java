package com.velronor.blink.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Object streams over a file that is written in several sessions and read back in one.
 */
public class IOUtils {

    /**
     * overwrite truncates the file; otherwise objects are appended, and a non-empty file gets no
     * second stream header, so one ObjectInputStream reads all of them.
     */
    public static ObjectOutputStream getOOS(File file, boolean overwrite) throws IOException {
        // An empty file still needs the header, so it gets a plain stream even when appending.
        if (!overwrite && file.length() > 0) {
            return new AppendingObjectOutputStream(new FileOutputStream(file, true));
        }
        return new ObjectOutputStream(new FileOutputStream(file, false));
    }

    public static ObjectInputStream getOIS(InputStream in) throws IOException {
        return new ObjectInputStream(in);
    }

    private static class AppendingObjectOutputStream extends ObjectOutputStream {

        AppendingObjectOutputStream(OutputStream out) throws IOException {
            super(out);
        }

        @Override
        protected void writeStreamHeader() throws IOException {
            // Writes a reset marker in place of a second header; ObjectInputStream accepts the
            // marker, but a repeated header would make reading fail.
            reset();
        }
    }
}

/*
 * Closes streams quietly and saves or loads a single object with Java serialization, reporting
 * failure as null or false instead of throwing.
 */
package com.drabefen.manager.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IoUtils {

    public static void closeIo(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static Object readObject(File file) {
        // A missing file, a changed class or a corrupt stream all give null. A stored null also
        // reads back as null, so the two cases look the same.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeObject(Object object, File file) {
        // The file is replaced on each call; false covers failures both in opening and in
        // serializing.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

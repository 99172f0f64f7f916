package com.ixretia.wasp.async.config;

import com.garnetor.debug.Category;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.config.Configurator;

/**
 * Keeps the pending asynchronous conversations across restarts: the map of conversation group
 * id to conversations is written with Java serialization to the file
 * work/asyncConversations.ser of the installation directory.
 */
public class AsyncConfigHelper {

    private static final Category log = Category.getCategory("com.ixretia.wasp.async.config.AsyncConfigHelper");

    private static final String FILE_NAME = "work/asyncConversations.ser";

    private AsyncConfigHelper() {
    }

    /**
     * Returns the file of the stored conversations, or null when the installation directory is
     * not known or is no local directory.
     */
    private static File getStoreFile() {
        try {
            URL location = new URL(Configurator.getWaspLocation());
            if (!"file".equals(location.getProtocol())) {
                return null;
            }
            return new File(location.getFile(), FILE_NAME);
        } catch (Exception e) {
            log.debug("No installation directory to keep asynchronous conversations in", e);
            return null;
        }
    }

    /**
     * Writes the conversations (conversation group id to a set of conversations); failures are
     * logged.
     */
    public static void serialize(Map asyncIDToAsyncConversations) {
        File file = getStoreFile();
        if (file == null) {
            return;
        }
        try {
            file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                synchronized (asyncIDToAsyncConversations) {
                    out.writeObject(new HashMap(asyncIDToAsyncConversations));
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            log.error("Cannot store asynchronous conversations to " + file, e);
        }
    }

    /**
     * Reads the conversations written by serialize; returns an empty map when there are none or
     * they cannot be read.
     */
    public static Map deserialize() {
        File file = getStoreFile();
        if (file == null || !file.isFile()) {
            return new HashMap(5, 0.75f);
        }
        try {
            FileInputStream fileIn = new FileInputStream(file);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                return (Map) in.readObject();
            } finally {
                fileIn.close();
            }
        } catch (Exception e) {
            log.error("Cannot load asynchronous conversations from " + file, e);
            return new HashMap(5, 0.75f);
        }
    }
}

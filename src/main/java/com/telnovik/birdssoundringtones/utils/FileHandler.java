/*
 * No method throws: a failure is printed and shows only as a missing or partial copy, false, or
 * null. Streams open in try-with-resources, so they close on success and failure alike. A save and
 * a later load meet only through the same file name.
 */
package com.telnovik.birdssoundringtones.utils;

import android.content.Context;

import com.telnovik.birdssoundringtones.activity.MainActivity;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * File tasks for MainActivity: copies ringtones from the muzika assets, deletes copies, and saves
 * or loads ringtone lists by Java serialization, in the same format as the other handlers.
 */
public class FileHandler {

    private MainActivity mainRef;

    public FileHandler(MainActivity ref) {
        mainRef = ref;
    }

    //copy sound asset from the muzika folder to destination folder, which ends with a separator
    public void copyFileToDest(String sound_name, String destPath) {
        // Resources close in reverse order, output first; the destination file is created or
        // truncated before any byte is copied.
        try (InputStream in = mainRef.getAssets().open("muzika/" + sound_name);
             OutputStream out = new FileOutputStream(destPath + sound_name)) {
            byte[] buffer = new byte[1024];
            int len;
            // Example: a 2500-byte asset is copied in chunks of 1024, 1024 and 452 bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the file is absent or not deleted.
     */
    public boolean removeFileFromDest(String destPath, String file_name) {
        File file = new File(destPath + file_name);
        // Deletion is tried only for an existing file, so a missing file is reported as false,
        // never as deleted.
        return file.exists() && file.delete();
    }

    //save ringtone list into a private file
    public void saveDataListToFile(ArrayList<MyRingtone> data, String filename) {
        // MODE_PRIVATE replaces the earlier file, and every element must be Serializable, as
        // MyRingtone is.
        try (ObjectOutputStream out = new ObjectOutputStream(mainRef.openFileOutput(filename, Context.MODE_PRIVATE))) {
            out.writeObject(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //load ringtone list from a private file; null when it is missing or unreadable
    @SuppressWarnings("unchecked")
    public ArrayList<MyRingtone> loadDataListFromFile(String filename) {
        try (ObjectInputStream in = new ObjectInputStream(mainRef.openFileInput(filename))) {
            // The cast checks only that a list came back, not its elements; a truncated or foreign
            // file ends in the catch and gives null.
            return (ArrayList<MyRingtone>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}

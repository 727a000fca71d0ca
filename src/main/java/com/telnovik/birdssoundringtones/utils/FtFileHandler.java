/*
 * Copies bundled sound assets to a file path and saves or reloads lists of MyRingtone objects with
 * Java serialization in app-private storage, all through the FActivity given to the constructor.
 * copyFileToDest looks for the source with assetExists, first in the muzika asset folder and then
 * in sirene, and falls back to tonovi. removeFileFromDest deletes a copied file again. The list
 * methods write and read a whole ArrayList as one object, so both load methods expect a file
 * written by saveDataListToFile. Copy, save and load failures are printed and swallowed, not
 * thrown.
 */
package com.telnovik.birdssoundringtones.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.telnovik.birdssoundringtones.activity.FActivity;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class FtFileHandler {


    /**
     * Supplies the asset manager and private file streams; the copy, save and load methods
     * dereference it, so a null reference makes them throw NullPointerException.
     */
    private FActivity favRef;


    public FtFileHandler(FActivity ref) {
        favRef = ref;

    }


    /**
     * Splits path into parent folder and last name segment, lists the parent in the assets and
     * looks for an exact name match. For example, "muzika/a.mp3" lists "muzika" and looks for
     * "a.mp3". An IOException or an empty listing gives false.
     */
    private static boolean assetExists(AssetManager assetManager, String path)  {

        try {
            File f = new File(path);
            String parentPath = f.getParent();
            // A bare name such as "a.mp3" has no parent, so the empty string lists the root of the
            // assets.
            if (parentPath == null) parentPath= "";
            String fileToFind = f.getName();
            String [] list = assetManager.list(parentPath);

            if (list != null && list.length > 0) {
                for (String file : list) {
                    if (fileToFind.equals(file)) return true;
                }
            }
        }  catch (IOException e) {
            return false;
        }

        return false;
    }

    //copy sound asset to destination folder
    public void copyFileToDest(String sound_name, String destPath) {


        AssetManager assetManager = favRef.getAssets();
        OutputStream myOutput = null;
        InputStream myInput = null;

        try {
            System.out.println("destPath: "+ destPath + sound_name);
            // The destination is created or truncated before the source is found. If no folder
            // holds the sound, the tonovi open throws, the catch prints it, and an empty file
            // stays at destPath + sound_name. The two are joined by plain concatenation, so
            // destPath must end with a separator, e.g. "/sdcard/x/" + "a.mp3".
            myOutput = new FileOutputStream(destPath + sound_name);

            boolean fileExists = assetExists(favRef.getAssets(),"muzika/"+sound_name);

            if (fileExists) {
                myInput = assetManager.open("muzika/" + sound_name);
            }
            else {
                fileExists = assetExists(favRef.getAssets(),"sirene/"+sound_name);
                if (fileExists) {
                    myInput = assetManager.open("sirene/" + sound_name);
                }
                else
                {
                    // No existence check is made here: tonovi is the last resort, and a missing
                    // asset surfaces as an IOException.
                    myInput = assetManager.open("tonovi/"+sound_name);
                }
            }

            BufferedInputStream bis = new BufferedInputStream(myInput);


            int bt;
            // Copies one byte per read; read returns -1 only at end of stream, which ends the
            // loop.
            while ((bt = bis.read()) != -1) {
                myOutput.write(bt);
            }

            myOutput.flush();
            myInput.close();
            bis.close();
            myOutput.close();

        } catch(IOException e){
            e.printStackTrace();

        }
    }
    /**
     * Returns true only when the file at destPath + file_name existed and delete succeeded; a
     * missing file gives false without any delete attempt.
     */
    public boolean removeFileFromDest( String destPath,String file_name) {

        File file = new File(destPath + file_name);

        if (file.exists()) {
            boolean deleted = file.delete();
            return deleted;

        }
        return false;
    }

    //save favourite list into file
    public void saveDataListToFile(ArrayList<MyRingtone> data, String filename) {
        try {


            // MODE_PRIVATE replaces any existing file of that name, so each save stores the full
            // list. Every MyRingtone must be serializable, or writeObject throws, which is caught
            // and printed.
            FileOutputStream fileOutputStream = favRef.openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(data);
            fileOutputStream.close();
            objectOutputStream.close();


        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    //load favourite list from file
    public ArrayList<MyRingtone> loadDataListFromFile(String filename) {
        // Stays null when the file is missing, unreadable, or names a class that cannot be found,
        // so callers must handle a null list.
        ArrayList<MyRingtone> data = null;

        try {


            FileInputStream fileInputStream = favRef.openFileInput(filename);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            // Unchecked cast: the stored object is taken to be the ArrayList written by
            // saveDataListToFile.
            data = (ArrayList<MyRingtone>) objectInputStream.readObject();
            objectInputStream.close();


        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (StreamCorruptedException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        return data;
    }

    //load the first 39 entries (or all, when fewer) of the list from file
    public ArrayList<MyRingtone> loadDataListFromFile_ring(String filename) {
        // Reads like loadDataListFromFile, then trims the result: a stored list of 50 yields its
        // first 39 entries, and one of 10 yields all 10.
        ArrayList<MyRingtone> data = null;

        try {


            FileInputStream fileInputStream = favRef.openFileInput(filename);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            data = (ArrayList<MyRingtone>) objectInputStream.readObject();
            objectInputStream.close();

            ArrayList<MyRingtone> tmp = (ArrayList<MyRingtone>) data.clone();
            tmp.subList(0,Math.min(39, tmp.size()));

            // Returns a copy of the first 39 entries, or of all of them when there are fewer.
            return new ArrayList<MyRingtone>(data.subList(0,Math.min(39, data.size())));

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (StreamCorruptedException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        // Reached only after an exception. data is null unless the list was read and close then
        // failed, in which case the untrimmed list is returned.
        return data;
    }
}

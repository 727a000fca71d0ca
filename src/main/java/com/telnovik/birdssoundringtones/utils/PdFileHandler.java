/*
 * Copies bundled sound assets to a file path and saves or reloads MyRingtone lists with Java
 * serialization in app-private storage, all through the Podesavanja given to the constructor.
 * copyFileToDest searches the muzika and then the sirene folders with assetExists, then falls back
 * to tonovi. copyFileToDest_org reads from muzika only. removeFileFromDest deletes a copied file.
 * Lists are written and read as a single object, so loadDataListFromFile expects what
 * saveDataListToFile wrote. Copy, save and load failures are printed, not thrown.
 */
package com.telnovik.birdssoundringtones.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.telnovik.birdssoundringtones.activity.Podesavanja;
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

public class PdFileHandler {

    /**
     * Supplies assets and private file streams; copy, save and load throw NullPointerException if
     * it is null.
     */
    private Podesavanja pdRef;


    public PdFileHandler(Podesavanja ref) {
        pdRef = ref;
    }


    /**
     * Lists the parent folder in the assets and matches the last segment exactly: "sirene/b.mp3"
     * lists "sirene" and looks for "b.mp3". A name with no folder lists the asset root. An
     * IOException or an empty listing gives false.
     */
    private static boolean assetExists(AssetManager assetManager, String path)  {

        try {
            File f = new File(path);
            String parentPath = f.getParent();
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


        AssetManager assetManager = pdRef.getAssets();
        OutputStream myOutput = null;
        InputStream myInput = null;

        try {
            System.out.println("destPath: "+ destPath + sound_name);
            // The destination is created or truncated before the source is looked up. destPath
            // must end with a separator, because it is concatenated with sound_name.
            myOutput = new FileOutputStream(destPath + sound_name);


            boolean fileExists = assetExists(pdRef.getAssets(),"muzika/"+sound_name);

            if (fileExists) {
                myInput = assetManager.open("muzika/" + sound_name);
            }
            else {
                fileExists = assetExists(pdRef.getAssets(),"sirene/"+sound_name);
                if (fileExists) {
                    myInput = assetManager.open("sirene/" + sound_name);
                }
                else
                {
                    // Unchecked fallback: if tonovi lacks the sound, open throws, the catch prints
                    // it, and the destination file stays empty.
                    myInput = assetManager.open("tonovi/"+sound_name);
                }
            }

            BufferedInputStream bis = new BufferedInputStream(myInput);


            int bt;
            // Copies one byte per read until read returns -1 at end of stream.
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


    //copy sound asset from the muzika folder to destination folder
    public void copyFileToDest_org(String sound_name, String destPath) {


        AssetManager assetManager = pdRef.getAssets();
        OutputStream myOutput = null;
        InputStream myInput = null;

        try {
            System.out.println("destPath: "+ destPath + sound_name);
            myOutput = new FileOutputStream(destPath + sound_name);

            // Unlike copyFileToDest, only muzika is tried. A sound stored under sirene or tonovi
            // makes open throw, and the already-created destination file stays empty.
            myInput = assetManager.open("muzika/"+sound_name);

            BufferedInputStream bis = new BufferedInputStream(myInput);


            int bt;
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
     * name_name is the folder path and is joined to file_name by concatenation. Returns true only
     * when the file existed and was deleted.
     */
    public boolean removeFileFromDest(String name_name,String file_name) {

        File file = new File(name_name + file_name);

        if (file.exists()) {
            boolean deleted = file.delete();
            return deleted;

        }
        return false;
    }

    //save favourite list into file
    public void saveDataListToFile(ArrayList<MyRingtone> data, String filename) {
        try {

            // MODE_PRIVATE overwrites the previous file, so each save stores the whole list; a
            // non-serializable element makes writeObject throw, which is caught and printed.
            FileOutputStream fileOutputStream = pdRef.openFileOutput(filename, Context.MODE_PRIVATE);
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
        // Stays null when the file is missing, corrupted or names an unknown class.
        ArrayList<MyRingtone> data = null;

        try {

            FileInputStream fileInputStream = pdRef.openFileInput(filename);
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
}

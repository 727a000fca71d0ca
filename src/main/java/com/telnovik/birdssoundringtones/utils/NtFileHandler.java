/*
 * Copies a sound from the tonovi asset folder to a file path and saves or reloads an ArrayList of
 * MyRingtone with Java serialization in app-private storage. It uses the NotifyActivity passed to
 * the constructor for both assets and files. The list is written and read as one object, so
 * loadDataListFromFile reads back exactly what saveDataListToFile wrote. Copy, save and load
 * failures are printed, not thrown; a failed load returns null.
 */
package com.telnovik.birdssoundringtones.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.telnovik.birdssoundringtones.activity.NotifyActivity;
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

public class NtFileHandler {


    /**
     * Source of the asset manager and private file streams; copy, save and load throw
     * NullPointerException if it is null.
     */
    private NotifyActivity tonoviRef;


    public NtFileHandler(NotifyActivity ref) {
        tonoviRef = ref;

    }

    /**
     * Lists the parent folder of path in the assets and looks for an exact match of the last name
     * segment; a root-level name lists the asset root. An IOException or an empty listing gives
     * false.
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

        AssetManager assetManager = tonoviRef.getAssets();
        OutputStream myOutput = null;
        InputStream myInput = null;

        try {


                System.out.println("destPath: "+ destPath + sound_name);

            // Created or truncated before the asset is opened, so a sound missing from tonovi
            // leaves an empty file behind after the printed exception. destPath must end with a
            // separator, since the two strings are concatenated.
            myOutput = new FileOutputStream(destPath + sound_name);

            myInput = assetManager.open("tonovi/" + sound_name);




            final BufferedInputStream bis = new BufferedInputStream(myInput);


            int bt;
            // Byte-at-a-time copy through the buffer until read returns -1 at end of stream.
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
     * True only if the file existed and delete succeeded; a missing file returns false.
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


            // MODE_PRIVATE overwrites an existing file, so the whole list replaces the previous
            // save.
            FileOutputStream fileOutputStream = tonoviRef.openFileOutput(filename, Context.MODE_PRIVATE);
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
        // Null is returned when the file is absent, corrupted or names an unknown class.
        ArrayList<MyRingtone> data = null;

        try {


            FileInputStream fileInputStream = tonoviRef.openFileInput(filename);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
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

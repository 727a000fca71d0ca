/*
 * Works on behalf of an AlarmActivity, which supplies both the asset manager and the app-private
 * storage used here. Sound files are copied byte by byte from the "sirene" asset folder to a
 * destination directory and can be deleted again. A list of MyRingtone entries is written to and
 * read back from a private file with Java serialization. Failures are only printed, so copying and
 * saving return normally and loading yields null.
 */
package com.telnovik.birdssoundringtones.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.telnovik.birdssoundringtones.activity.AlarmActivity;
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
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * Copies our audio resources to a given directory
 */
public class AmFileHandler {
	
	/**
	 * Every method except the static assetExists reaches assets or files through this activity, so
	 * it must be non-null before they are called.
	 */
	private AlarmActivity alarmActivity;

	
	public AmFileHandler(AlarmActivity alarmActivity)
	{
		this.alarmActivity = alarmActivity;
	}


	/*
	 * Check if a specific file exists in the assets
	 */
	private static boolean assetExists(AssetManager assetManager, String path) {
	    // Splits the path into folder and name, then scans that folder's listing: for
	    // "sirene/a.mp3" it lists "sirene" and looks for "a.mp3". A bare name has no parent, so
	    // the asset root "" is listed instead.
	    try {
			File f =new File(path);

			String parentName = f.getParent();
			if (parentName == null) {
			      parentName = "";
			    }

			String fileName = f.getName();

			String[] paths = assetManager.list(parentName);
			if (null != paths && paths.length > 0) {
			      for (String p : paths) {
			        if (fileName.equals(p)) {
			          return true;
			        }
			      }
			  }

	        return false;
	    } catch(IOException e) {
	        // A listing error counts as absent, the same as an empty or missing folder.
	        return false;
	    }
	}


	/**
	 * Copies the specified file to the given directory
	 */
	public void copyFileToDest(String fileName, String ringtonesPath) {
        AssetManager manager = alarmActivity.getAssets();
        InputStream in = null;
        BufferedInputStream buf;
  
        try {
            System.out.println("destPath: " + ringtonesPath + fileName);
            // Paths are joined by plain concatenation, so ringtonesPath must end with a separator.
            // The destination is opened before the asset, so it is created or emptied even when
            // the asset then cannot be opened.
            FileOutputStream f = new FileOutputStream(ringtonesPath + fileName);

            in = manager.open("sirene/" + fileName);
            buf = new BufferedInputStream(in);
            
            int readByte = -1;
            // read() returns 0–255 for each byte and -1 only at end of stream. The buffered stream
            // keeps these single-byte reads from each going to the asset.
            while((readByte = buf.read()) != -1) {
              f.write(readByte);
            }
            
            
            f.flush();
            in.close();
            buf.close();
            f.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}	


	
	public void copyFileToDest_org(String fileName, String ringtonesPath) {
        AssetManager manager = alarmActivity.getAssets();
        InputStream in = null;
        BufferedInputStream buf;
  
        try {
            System.out.println("destPath: " + ringtonesPath + fileName);
            FileOutputStream f = new FileOutputStream(ringtonesPath + fileName);

            in = manager.open("sirene/" + fileName);
            buf = new BufferedInputStream(in);
            
            int readByte = -1;
            while((readByte = buf.read()) != -1) {
              f.write(readByte);
            }
            
            
            f.flush();
            in.close();
            buf.close();
            f.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}	


	/**
	 * Deletes the specified file from the given directory
	 */
	public boolean removeFileFromDest(String ringtonesPath, String fileName) {
        // Returns false both when the file is missing and when deletion fails. The directory comes
        // first here, the reverse of the copy methods' argument order.
        File file = new File(ringtonesPath + fileName);
        if(file.exists()) {
            return file.delete();
        }
        return false;
	}

	
	
	/**
	 * 
	 * Saves data list of previously set rings
	 */
	public void saveDataListToFile(ArrayList<MyRingtone> dataList, String fileName) {
		

		
		FileOutputStream outFStream;
		
		try {
			outFStream = alarmActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
			/* 
			 * The 0 argument of openFileoutput corresponds to 
			 * MODE_PRIVATE and the data saved is not accessed by 
			 * other applications.
			 */
			ObjectOutputStream out = new ObjectOutputStream(outFStream);
			// Replaces the whole file content. Every element must be serializable, or writeObject
			// throws and the exception is only printed.
			out.writeObject(dataList);
			outFStream.close();
			out.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	
	@SuppressWarnings("unchecked")
	public ArrayList<MyRingtone> loadDataListFromFile(String fileName) {
		
		
		ArrayList<MyRingtone> dataList = null;
		
		FileInputStream mInFStram;
		try {
			mInFStram = alarmActivity.openFileInput(fileName);
			ObjectInputStream in = new ObjectInputStream(mInFStram);
			dataList =  (ArrayList<MyRingtone>) in.readObject();
			in.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// Null when the file is missing, unreadable or names an unknown class, so callers must
		// check before use. The unchecked cast does not verify element types.
		return dataList;
	
		
	}
	
	
	
}

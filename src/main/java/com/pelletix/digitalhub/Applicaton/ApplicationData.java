/*
 * Keeps the app's saved state in one DataInterface object, which is read as JSON from the private
 * file appdata.data when the process starts and written back only when saveData is called.
 * onCreate loads that file, loads a native library, stores itself as the shared instance that
 * getInstance returns, and on Android N and later resets the VM policy. clearAllData removes both
 * the file and the in-memory state. initMeetingSdk starts the meeting SDK and skips that step once
 * a call has completed, using the static sdkInitialized flag.
 */
package com.pelletix.digitalhub.Applicaton;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.pelletix.digitalhub.Data.DataInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ApplicationData extends Application {

    private static ApplicationData instance;
    /**
     * Starts empty, so the app still has state when no file exists or the file fails to parse;
     * readDataFile replaces it only on success.
     */
    private DataInterface dataInterface = new DataInterface();
    public static boolean sdkInitialized;
    public static boolean debugEnabled;

    /**
     * Returns the object that onCreate stored; if none has been stored yet, it creates a plain
     * instance and keeps it.
     */
    public static ApplicationData getInstance(){
        if (instance==null){
            instance=new ApplicationData();
        }
        return instance;
    }

    private void loadData(){
        readDataFile();
    }

    private void readDataFile() {
        FileInputStream fis = null;
        try {
            // Any failure here is caught below and only printed, including a missing file on first
            // run or malformed JSON, and dataInterface keeps its earlier value.
            fis = openFileInput("appdata.data");
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int rc = 0;
            // read returns -1 at end of file, which ends the loop; the collected bytes are decoded
            // with the platform default charset, the same one getBytes uses in saveData.
            while ((rc = fis.read(buff)) > 0) {
                swapStream.write(buff, 0, rc);
            }
            String appDataStr = swapStream.toString();
            swapStream.close();
            dataInterface = new GsonBuilder().create()
                    .fromJson(appDataStr, DataInterface.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveData(){
        String str=new GsonBuilder().create().toJson(dataInterface);
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE overwrites any earlier file, so each save replaces the whole stored
            // JSON.
            fos=openFileOutput("appdata.data", Context.MODE_PRIVATE);
            fos.write(str.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Closes the stream here when the write threw before the close in the try; closing a
            // FileOutputStream that is already closed has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Clears only the fields that clearData resets; a later saveData recreates the file with the
     * values that remain.
     */
    public void clearAllData(){
        deleteFile("appdata.data");
        dataInterface.clearData();
    }

    public DataInterface getDataInterface() {
        return dataInterface;
    }

    public void initMeetingSdk(){
        Log.v("hef","os_version初始化中世云SDK开始");
        // The flag is set only after initSdk returns, so a call that throws leaves it false and
        // the next call tries again.
        if (!sdkInitialized){
            //初始化SDK
            Log.v("hef","os_version初始化中世云SDK："+sdkInitialized);
            HstLoginManager.getInstance().initSdk(getApplicationContext());
            sdkInitialized=true;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loading comes first, so the stored state is in place before any app component reads it
        // through getInstance.
        loadData();
        System.loadLibrary("stlport_shared");
        instance=this;

        // An empty builder gives a VM policy with no detections or penalties, and it replaces the
        // policy that was in force.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }
}

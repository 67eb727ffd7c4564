/*
 * Sends log calls to logcat and to a text file, each path switched by a static flag. setSaveFlag
 * opens a file in the given folder, or in a "test" folder on external storage when no path is
 * given. Each entry is appended as a timestamp and level line, followed by the message. Once the
 * bytes written since the last rotation pass fileSize, the file is closed and a new one, named by
 * the current second, is opened. writeFile and closeFile share the Logs.class lock.
 */
package com.iflytek.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logs
{  
    private static final String DEVIDER = "/";

    private static final String TAG = Logs.class.getSimpleName();
    private static boolean printFlag = true;
    private static boolean saveFlag = true;
    private static boolean perfFlag = false;
    private static RandomAccessFile mFileAccess;
    /**
     * Bytes written to the current file; reset to zero only when writeFile rotates.
     */
    private static int mFileSize;
    private static int fileSize = 2000000; // 2M
    private static String mLogPath;
    
    /**
     * Takes effect on the next write, since writeFile compares against it before each append.
     */
    public static void setFileSize(int size)
    {
    	fileSize = size;
    }
    
    public static void setPerfFlag(boolean b)
    {
        Log.v(TAG, "setPerfFlag " + b);
        perfFlag = b;
    }
    
    public static void setPrintFlag(boolean b)
    {
        Log.v(TAG, "setPrintFlag " + b);
        printFlag = b;
    }
    
    /**
     * The path is stored even when b is false. A file is opened only if saving is on and none is
     * open yet, so a later path change does not move an open file.
     */
    public static void setSaveFlag(boolean b,String path )
    {
        Log.v(TAG, "setSaveFlag " + b);
        saveFlag = b;
        mLogPath=path;
        if (saveFlag && (mFileAccess==null))
        {
            openFile();
        }
    }
    
    public static int v(String tag, String msg)
    {
        // Returns the logcat result only when printing is on, otherwise 0; the file write does not
        // depend on printFlag.
        int ret = 0;
        if (printFlag)
        {
            ret = Log.v(tag, msg);
        }
        
        if (saveFlag)
        {
            writeFile(tag, msg, "v");
        }
        
        return ret;
    }
    
    public static int d(String tag, String msg)
    {
        int ret = 0;
        if (printFlag)
        {
            ret = Log.d(tag, msg);
        }
        
        if (saveFlag)
        {
            writeFile(tag, msg, "d");
        }
        
        return ret;
    }
    
    public static int i(String tag, String msg)
    {
        int ret = 0;
        if (printFlag)
        {
            ret = Log.i(tag, msg);
        }
        
        if (saveFlag)
        {
            writeFile(tag, msg, "i");
        }
        
        return ret;
    }
    
    public static int w(String tag, String msg)
    {
        int ret = 0;
        if (printFlag)
        {
            ret = Log.w(tag, msg);
        }
        
        if (saveFlag)
        {
            writeFile(tag, msg, "w");
        }
        
        return ret;
    }
    
    public static int e(String tag, String msg)
    {
        int ret = 0;
        if (printFlag)
        {
            ret = Log.e(tag, msg);
        }
        
        if (saveFlag)
        {
            writeFile(tag, msg, "e");
        }
        
        return ret;
    }
    
    public static void openFile()
    {
        Log.d(TAG, "openFile");
        File sdcarddir = Environment.getExternalStorageDirectory();
        String sdcardpath = sdcarddir.getPath();
        String dirpath = sdcardpath + DEVIDER + "test" ;
        
        if(!TextUtils.isEmpty(mLogPath)){
        		dirpath=mLogPath;
        }
        
        File dir = new File(dirpath);
        if (!dir.exists())
        {
            // mkdir creates only the last folder level, so the parent of a custom path must
            // already exist.
            dir.mkdir();
        }
        
        String file = dirpath + DEVIDER + "Log_" + getDateTime() + ".txt";
        Log.d(TAG, " file = " + file);
        try
        {
            File tmpFile = new File(file);
            // A name clash happens when a rotation falls in the same second as the previous open.
            // The old file is deleted so the new RandomAccessFile starts empty at position 0.
            if (tmpFile.isFile() && tmpFile.exists())
            {
                tmpFile.delete();
            }
            
            mFileAccess = new RandomAccessFile(file, "rw");
            return;
        }
        catch (FileNotFoundException e)
        {
            Log.e(TAG, e.toString());
            return;
        }
    }
    
    public static void writeFile(String tag, String msg, String type)
    {
        synchronized (Logs.class)
        {
            if (mFileAccess == null)
            {
                Log.e(TAG, " writeOriginalData file is null");
                return;
            }
            
            try
            {
                String data = rebuildLogData(tag, msg, type);
                byte[] buf = data.getBytes("utf-8");
                int len = buf.length;
                
                // The check runs before appending, so a file can exceed fileSize by one entry.
                // With 2000000, a file at 1999990 bytes still takes a 50-byte entry, and the next
                // write rotates.
                if (mFileSize > fileSize)
                {
                    closeFile();                    
                    openFile();
                    
                    mFileSize = 0;
                    if (mFileAccess == null)
                    {
                        return;
                    }
                }
                
                mFileSize += len;
                mFileAccess.write(buf, 0, len);
                return;
            }
            catch (IOException e)
            {
                Log.e(TAG, e.toString());
                return;
            }
        }
    }
    
    /**
     * Synchronized on Logs.class, the same monitor writeFile holds, so a close cannot interleave
     * with a write. Nothing is closed while saveFlag is false.
     */
    public synchronized static void closeFile()
    {
        Log.d(TAG, "closeFile");
        if (saveFlag && mFileAccess!=null )
        {
            try
            {
    			mFileAccess.close();
    		} catch (IOException e)
    		{
    			e.printStackTrace();
    		}finally{
                // Cleared even if close throws, so writeFile then reports a null file instead of
                // writing to a closed one.
                mFileAccess = null;
    		}
        }
    }
    
    public static String getDateTime()
    {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        
        return sdf.format(date);
    }
    
    public static RandomAccessFile getAccessFile()
    {
        return mFileAccess;
    }
    
    /**
     * Produces "date   level" on one line and the message on the next; the tag is not included.
     */
    private static String rebuildLogData(String tag, String msg, String level)
    {
        String date = getLogTime();
        
        String logData = date + "   " + level + "\n" + msg + "\n";
        
        return logData;
    }
    
    private static String getLogTime()
    {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss SSS");
        
        return sdf.format(date);
    }
    
    /**
     * Logs elapsed milliseconds under tag "PREF" only when perfFlag is set; startTime 1000 with
     * now 1250 gives "[250]msg".
     */
    public static void perf(long startTime, String msg)
    {
        if (!perfFlag)
        {
            return;
        }
        
        long now = System.currentTimeMillis();
        long use = now - startTime;
        String s = "[" + use + "]" + msg;
        d("PREF", s);
    }
    
    /**
     * Same format as perf under tag "RESULT", but written regardless of perfFlag.
     */
    public static void result(long startTime, String msg)
    {
        long now = System.currentTimeMillis();
        long use = now - startTime;
        String s = "[" + use + "]" + msg;
        d("RESULT", s);
    }
    
    /**
     * Only prints the stack trace; it does not go through writeFile, so nothing reaches the log
     * file.
     */
    public static void e(Throwable e)
    {
        if (e != null)
        {
            e.printStackTrace();
        }
    }
}

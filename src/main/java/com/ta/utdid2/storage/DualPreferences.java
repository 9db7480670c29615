/*
 * Keeps one named key-value set in two places, the app's private SharedPreferences and a
 * FilePreferences store in a directory under external storage, and offers SharedPreferences-style
 * reads and writes over both. The constructor opens both stores and compares timestamps kept under
 * "t", or under "t2" when useSecondTimestamp is set. It copies the winning side over the other
 * with a clear-then-copy, and may stamp both stores with the current time under "t2". Writes from
 * putString and remove go into two lazily made editors and reach storage only when commit() runs;
 * commit() also stamps "t" locally and reopens the file store. Reads prefer the local value and
 * fall back to the file.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.util.Map;

/**
 *  同时封装SharedPreferences和{@link FilePreferences}两种存储方式，提供和SharedPreferences兼容的读写接口。
 *  构造时会按时间戳比较两边的数据，用较新的一方覆盖另一方。
 */
public class DualPreferences
{
    public String name = "";
    public String dirName = "";
    public boolean sharedMode = false;
    /**
     * Both flags are set in the constructor from the storage state; afterwards prepareEditors
     * reads externalWritable to decide whether a file editor is made.
     */
    public boolean externalReadable = false;
    public boolean externalWritable = false;
    public SharedPreferences localPrefs = null;
    /**
     * Made lazily by prepareEditors and kept across commits, so puts and removes build up here
     * until commit() writes them.
     */
    public SharedPreferences.Editor localEditor = null;
    public FilePreferences externalPrefs = null;
    /**
     * Stays null when storage was not writable at construction, so file writes are then skipped.
     */
    public FilePreferences.Editor externalEditor = null;
    public Context mContext = null;
    /**
     * Directory store from which externalPrefs is opened and reopened; openExternalStore also
     * assigns it as a side effect.
     */
    public DirStore externalStore = null;
    
    /**
     * 构造函数 
     * 构造函数里面包含初始化的逻辑，会检查如何对齐SharedPreferences和{@link FilePreferences}的存储数据。
     *  
     * @param c SharedPreferences对应的Context
     * @param dirName {@link FilePreferences}对应的目录名
     * @param name SharedPreferences和{@link FilePreferences}的名字
     * @param sharedMode shared mode标志
     * @param useSecondTimestamp 是否按"t2"时间戳对齐数据
     */
    public DualPreferences(Context c, String dirName, String name, boolean sharedMode, boolean useSecondTimestamp)
    {
        this.sharedMode = sharedMode;
        this.useSecondTimestamp = useSecondTimestamp;
        this.name = name;
        this.dirName = dirName;
        this.mContext = c;
        
        long localTs = 0;
        if (c != null)
        {
            localPrefs = c.getSharedPreferences(name, Context.MODE_PRIVATE);
            // A missing key reads as 0, which the alignment below treats as "never stamped".
            localTs = localPrefs.getLong("t", 0);
        }
        
        String extState = null;
        try
        {
            // If this throws, extState stays null and is handled below as unavailable storage.
            extState  = Environment.getExternalStorageState();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        
        if (!StringUtils.isEmpty(extState))
        {
            if (extState.equals(Environment.MEDIA_MOUNTED))
            {
                // We can read and write the media
                externalWritable = true;
                externalReadable = true;
            }
            else if (extState.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
            {
                // We can only read the media
                externalReadable = true;
                externalWritable = false;
            }
            else
            {
                // Something else is wrong. It may be one of many other states, but all we need
                // to know is we can neither read nor write
                externalWritable = false;
                externalReadable = false;
            }
        }
        else
        {
            externalWritable = false;
            externalReadable = false;            
        }
        
        long fileTs = 0;
        // Alignment needs a context, because it may write into localPrefs, and a non-empty
        // directory name to build the external path.
        if ((externalReadable || externalWritable) && (c != null && !StringUtils.isEmpty(dirName)))
        {
            externalStore = openExternalStore(dirName);
            if (externalStore != null)
            {
                try
                {
                    externalPrefs = externalStore.getPreferences(name, Context.MODE_PRIVATE);
                    fileTs = externalPrefs.getLong("t", 0);
                    
                    try
                    {
                        // In "t" mode the local side wins ties and any larger stamp, and the file
                        // wins only when its "t" is strictly newer. Example: local t=500 and file
                        // t=300 lead to copyToFile, so the file is rewritten with every local
                        // entry, including t=500.
                        if (!this.useSecondTimestamp)
                        {
                            if (localTs > fileTs)
                            {
                                copyToFile(localPrefs, externalPrefs);
                                // Reopen so externalPrefs shows the rewritten file instead of the
                                // instance it was read from.
                                externalPrefs = this.externalStore.getPreferences(name, Context.MODE_PRIVATE);
                            }
                            else if (localTs == fileTs)
                            {
                                copyToFile(localPrefs, externalPrefs);
                                externalPrefs = this.externalStore.getPreferences(name, Context.MODE_PRIVATE);
                            }
                            else
                            {
                                copyToLocal(externalPrefs, localPrefs);
                                localPrefs = c.getSharedPreferences(name, Context.MODE_PRIVATE);
                            }                    
                        }
                        else
                        {  
                            // From here on both timestamps hold the "t2" values.
                            localTs = localPrefs.getLong("t2", 0);
                            fileTs = externalPrefs.getLong("t2", 0);
                            
                            // In "t2" mode the smaller non-zero stamp wins. Example: local 100 and
                            // file 200 copy local over the file, so both then hold t2=100. A zero
                            // stamp loses to a non-zero one, and equal stamps copy local to file.
                            if (localTs < fileTs && localTs > 0)
                            {
                                copyToFile(localPrefs, externalPrefs);
                                externalPrefs = this.externalStore.getPreferences(name, Context.MODE_PRIVATE);                          
                            }
                            else if (localTs > fileTs && fileTs > 0)
                            {
                                copyToLocal(externalPrefs, localPrefs);
                                localPrefs = c.getSharedPreferences(name, Context.MODE_PRIVATE);
                            }
                            else if (localTs == 0 && fileTs > 0)
                            {
                                copyToLocal(externalPrefs, localPrefs);
                                localPrefs = c.getSharedPreferences(name, Context.MODE_PRIVATE);
                            }
                            else if (fileTs == 0 && localTs > 0)
                            {
                                copyToFile(localPrefs, externalPrefs);
                                externalPrefs = this.externalStore.getPreferences(name, Context.MODE_PRIVATE);
                            }
                            else if (localTs == fileTs)
                            {
                                copyToFile(localPrefs, externalPrefs);
                                externalPrefs = this.externalStore.getPreferences(name, Context.MODE_PRIVATE);
                            }                   
                        }
                    }catch(Exception e)
                    {
                    }
                }catch(Exception e)
                {
                }
            }
        }
        
        
        // localTs and fileTs still hold the values read before any copy. Example in "t" mode:
        // local t=5 and file t=3 differ, so both stores get t2=now, while 5 and 5 skip the stamp.
        // When the external block was skipped, fileTs is 0 and localTs is the local "t", even in
        // "t2" mode.
        if (localTs != fileTs || ((localTs == 0) && (fileTs == 0)))
        {
            // Stamp both stores with the current time under "t2".
            long currentTime = System.currentTimeMillis();
            
            if (this.useSecondTimestamp)
            {
                boolean allowToWrite = false;
                // In "t2" mode a stamp is written only when neither side had one, so an existing
                // t2 is not replaced here.
                if ((localTs == 0) && (fileTs == 0))
                {
                    allowToWrite = true;
                }else
                {
                    allowToWrite = false;
                }
                
                
                if (allowToWrite)
                {
                    if (localPrefs != null)
                    {
                        SharedPreferences.Editor editor = localPrefs.edit();
                        editor.putLong("t2", currentTime);
                        editor.commit();
                    }
                    
                    try
                    {
                        if (externalPrefs != null)
                        {
                            FilePreferences.Editor fileEditor = externalPrefs.edit();
                            fileEditor.putLong("t2", currentTime);
                            fileEditor.commit();
                        }
                    }catch(Exception e)
                    {
                    }                    
                }
            }
            else
            {
                // In "t" mode a mismatch, or two zero stamps, writes the same "t2" time to both
                // sides.
                if (localPrefs != null)
                {
                    SharedPreferences.Editor editor = localPrefs.edit();
                    editor.putLong("t2", currentTime);
                    editor.commit();
                }
                
                try
                {
                    if (externalPrefs != null)
                    {
                        FilePreferences.Editor fileEditor = externalPrefs.edit();
                        fileEditor.putLong("t2", currentTime);
                        fileEditor.commit();
                    }
                }catch(Exception e)
                {
                }
            }
        }
    }
    
    /**
     * Returns null when no external directory is available; otherwise it also stores the new
     * DirStore in externalStore.
     */
    private DirStore openExternalStore(String dirName)
    {
        File dirFile = getExternalDir(dirName);
        DirStore ds = null;
        if (dirFile != null)
        {
            externalStore = new DirStore(dirFile.getAbsolutePath());
            ds = externalStore;
        }
        
        return ds; 
    }

    private File getExternalDir(String dirName)
    {
        File dirFile = null;

        File externalDir = Environment.getExternalStorageDirectory();
        
        if (externalDir != null)
        {
            // The directory is the external storage root joined with dirName by the platform
            // separator, for example root "/sdcard" and "abc" give "/sdcard/abc".
            File f = new File(String.format("%s%s%s", externalDir.getAbsolutePath(), File.separator, dirName));
            if (!f.exists())
            {
                f.mkdirs();
            }
            // The File is returned whether or not mkdirs succeeded.
            dirFile = f;
        }

        return dirFile;        
    }
    
    private void copyToFile(SharedPreferences localPrefs, FilePreferences externalPrefs)
    {
        if (localPrefs == null || externalPrefs == null)
        {
            return ;
        }
        
        FilePreferences.Editor editor = externalPrefs.edit();
        if (editor == null)
        {
            return ;
        }
        
        
        // Clearing first makes the file mirror the local entries: keys found only in the file are
        // dropped, and the "t"/"t2" stamps travel with the data.
        editor.clear();
        
        Map<String, ?> map = localPrefs.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet())
        {
            String key = entry.getKey();
            Object v = entry.getValue();
            // Only String, Integer, Long, Float and Boolean values are copied; values of any other
            // type are left out of the target.
            if (v instanceof String)
            {
                editor.putString(key, (String)v);
            }
            else if (v instanceof Integer)
            {
                editor.putInt(key, (Integer)v);
            }                    
            else if (v instanceof Long)
            {
                editor.putLong(key, (Long)v);
            }
            else if (v instanceof Float)
            {
                editor.putFloat(key, (Float)v);
            }
            else if (v instanceof Boolean)
            {
                editor.putBoolean(key, (Boolean)v);
            }
        }
        
        try
        {   
            // Exceptions from the file commit are swallowed, so the caller sees no failure.
            editor.commit();
        }catch(Exception e)
        {
        }        
    }
    
    private void copyToLocal(FilePreferences externalPrefs, SharedPreferences localPrefs)
    {
        if (externalPrefs == null || localPrefs == null)
        {
            return ;
        }
        
        SharedPreferences.Editor editor = localPrefs.edit();
        if (editor == null)
        {
            return ;
        }
        
        // Same clear-then-copy as copyToFile in the other direction; an exception from this commit
        // is not caught here and goes to the caller.
        editor.clear();
        
        Map<String, ?> map = externalPrefs.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet())
        {
            String key = entry.getKey();
            Object v = entry.getValue();
            if (v instanceof String)
            {
                editor.putString(key, (String)v);
            }
            else if (v instanceof Integer)
            {
                editor.putInt(key, (Integer)v);
            }                    
            else if (v instanceof Long)
            {
                editor.putLong(key, (Long)v);
            }
            else if (v instanceof Float)
            {
                editor.putFloat(key, (Float)v);
            }
            else if (v instanceof Boolean)
            {
                editor.putBoolean(key, (Boolean)v);
            }
        }
        
        editor.commit();
    }
    
    /**
     * Runs before each put or remove so the editors exist. It ends with flushExternal, which may
     * commit pending edits before the caller's new edit is added.
     */
    private void prepareEditors()
    {
        if (localEditor == null)
        {
            if (localPrefs != null)
            {
                localEditor = localPrefs.edit();
            }
        }
        
        if (externalWritable)
        {
            if (externalEditor == null)
            {
                if (externalPrefs != null)
                {
                    externalEditor = externalPrefs.edit();
                }
            }
        }

        flushExternal();
    }
    
    
    /**
     * Its false initializer runs before the constructor body, so the value the constructor assigns
     * is kept.
     */
    public boolean useSecondTimestamp = false;
    
    /**
     * Returns externalPrefs.checkFile(). When that is false, commit() runs to write pending edits
     * and reopen the file store. With no file store it does nothing and returns false.
     */
    private boolean flushExternal()
    {
        boolean bRet = false;
        
        if (externalPrefs != null)
        {
            bRet = externalPrefs.checkFile();
            
            if (!bRet)
            {
                commit();
            }
        }
        
        return bRet;
    }
    
    /**
     * 封装了SharedPreferences和FilePreferences的commit接口
     */
    public boolean commit()
    {
        boolean bRet = true;
        
        long currentTime = System.currentTimeMillis();
        
        if (localEditor != null)
        {
            // "t" goes only into the local editor and only in "t" mode; the file gets a "t" value
            // only through copyToFile.
            if (!useSecondTimestamp && localPrefs != null)
            {
                localEditor.putLong("t", currentTime);
            }
            bRet = localEditor.commit();
        }
        
        if (localPrefs != null)
        {
            // Update first!
            if (mContext != null)
            {
                // Re-read after the commit so localPrefs, used by getString and by the copies
                // below, shows the new data.
                localPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            }            
        }
        
        String extState = null;
        try
        {
            // extState is always null at this point, so the storage state is always queried.
            extState = (extState == null ? Environment.getExternalStorageState() : null);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        
        if (!StringUtils.isEmpty(extState))
        {
            if (extState.equals(Environment.MEDIA_MOUNTED))
            {
                // external storage is available, to create FilePreferences.Editor object.
                if (externalPrefs == null)
                {
                    // If the file store was never opened, for example because storage was not
                    // mounted at construction, it is opened now and aligned: "t" mode pushes local
                    // data to the file, "t2" mode pulls file data into local.
                    externalStore = openExternalStore(dirName);
                    
                    if (externalStore != null)
                    {
                        externalPrefs = externalStore.getPreferences(name, Context.MODE_PRIVATE); 
                        
                        if (!useSecondTimestamp)
                        {
                            // copy data
                            copyToFile(localPrefs, externalPrefs);
                        }
                        else
                        {
                            // Copy to local!
                            copyToLocal(externalPrefs, localPrefs);
                        }
                        
                        externalEditor = externalPrefs.edit();
                    }
                }
                else
                {
                    try
                    {
                        if (externalEditor != null)
                        {
                            // A false result or an exception marks the whole commit as failed,
                            // even if the local commit succeeded.
                            if (!externalEditor.commit())
                            {
                                bRet = false;
                            }
                        }
                    }catch(Exception e)
                    {
                        bRet = false;
                    }                
                }
            }
            
            // Reopen the file prefs so reads see the committed file; on read-only media this
            // happens only if a store is already open.
            if (extState.equals(Environment.MEDIA_MOUNTED) || (extState.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && (externalPrefs != null)))
            {
                // Reload the file preferences from the store.
                try
                {
                    if (externalStore != null)
                    {
                        externalPrefs = externalStore.getPreferences(name, Context.MODE_PRIVATE); 
                    }
                }catch(Exception e)
                {
                }
                
            }
        }
        
        return bRet;
    }
    
    /**
     * 封装了SharedPreferences和FilePreferences的getString接口
     */
    public String getString(String key)
    {
        // May run commit() first, depending on checkFile, before either store is read.
        flushExternal();
        
        String value = null;
        
        if (localPrefs != null)
        {
            value = localPrefs.getString(key, "");
            
            // An empty local value counts as missing, so the file value is used; an empty result
            // means the key is absent from both.
            if (!StringUtils.isEmpty(value))
            {
                return value;
            }
        }       
        
        if (externalPrefs != null)
        {
            return externalPrefs.getString(key, "");
        }

        return "";
    }
    
    /**
     * 封装了SharedPreferences和FilePreferences的putString接口
     */
    public void putString(String key, String value)
    {
        // "t" is reserved for the timestamp that commit() writes, and empty keys are ignored.
        if (StringUtils.isEmpty(key) || key.equals("t"))
        {
            return ;
        }
        
        prepareEditors();
        
        
        if (localEditor != null)
        {
            // The value is only buffered in the editors here and is persisted by the next
            // commit().
            localEditor.putString(key, value);
        }
        
         if (externalEditor != null)
        {
            externalEditor.putString(key, value);
        }
    }
    
    /**
     * 封装了SharedPreferences和FilePreferences的remove接口
     */
    public void remove(String key)
    {
        // Same key rules as putString; the removal takes effect at the next commit().
        if (StringUtils.isEmpty(key) || key.equals("t"))
        {
            return ;
        }
        
        prepareEditors();
        
        
        if (localEditor != null)
        {
            localEditor.remove(key);
        }
        
         if (externalEditor != null)
        {
            externalEditor.remove(key);
        }
    }
}

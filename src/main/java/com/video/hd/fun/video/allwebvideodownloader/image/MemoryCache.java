package com.video.hd.fun.video.allwebvideodownloader.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU bitmap cache bounded by estimated bytes, e.g. a 256 MB heap gives a limit of about 51 MB.
 * Loader threads put while the UI thread gets, so every access to the map and size holds this lock.
 */
public class MemoryCache {

    private Map<String, Bitmap> cache=Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10,1.5f,true));//Last argument true for LRU ordering
    private long size=0;//current allocated size
    private long limit=200000;//max memory in bytes

    public MemoryCache(){
        //use 20% of available heap size
        setLimit(Runtime.getRuntime().maxMemory()/5);
    }

    public void setLimit(long new_limit){
        limit=new_limit;
    }

    public synchronized Bitmap get(String id){
    	Bitmap bitmap = null;
        try{
            if(!cache.containsKey(id))
                return null;
            bitmap = cache.get(id);
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    public synchronized void put(String id, Bitmap bitmap){
        try{
            // Subtracting the replaced bitmap first keeps size equal to what is held.
            if(cache.containsKey(id))
                size-=getSizeInBytes(cache.get(id));
            cache.put(id, bitmap);
            size+=getSizeInBytes(bitmap);
            checkSize();
        }
        catch(Throwable th){
            th.printStackTrace();
        }
    }

    /**
     * Evicts least recently accessed entries until within limit; a bitmap larger than the limit
     * evicts itself too.
     */
    private void checkSize() {
        if(size>limit){
            Iterator<Map.Entry<String, Bitmap>> iter=cache.entrySet().iterator();//least recently accessed item will be the first one iterated
            while(iter.hasNext()){
                Map.Entry<String, Bitmap> entry=iter.next();
                size-=getSizeInBytes(entry.getValue());
                iter.remove();
                if(size<=limit)
                    break;
            }
        }
    }

    public synchronized void clear() {
        try{
            cache.clear();
            size=0;
        }
        catch(NullPointerException ex){
            ex.printStackTrace();
        }
    }

    long getSizeInBytes(Bitmap bitmap) {
        if(bitmap==null)
            return 0;
        // Example: 100x100 ARGB_8888 gives 400 * 100 = 40000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}

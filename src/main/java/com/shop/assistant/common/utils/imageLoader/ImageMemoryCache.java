/*
 * Keeps decoded bitmaps in memory under url keys in two tiers: a per-instance LinkedHashMap
 * holding strong references, and a static ConcurrentHashMap of SoftReferences shared by every
 * instance. Adding a bitmap puts it only in the strong tier; when that tier holds more than 40
 * entries, removeEldestEntry moves the least recently accessed bitmap into the soft tier. A lookup
 * checks the strong tier first, then the soft tier, and moves a soft hit back into the strong
 * tier. Access to the strong tier is synchronized on the map itself.
 */
package com.shop.assistant.common.utils.imageLoader;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageMemoryCache {

    // 硬引用缓存
    private HashMap<String, Bitmap> hashMap = new LinkedHashMap<String, Bitmap>(
            20, 0.75f, true) {

		@Override
        protected boolean removeEldestEntry(

        Map.Entry<String, Bitmap> eldest) {
            // The map was built with access order, so the eldest entry is the one used least
            // recently. Example: with 40 entries, putting a 41st makes size() 41, so the eldest
            // moves to the soft tier and is dropped here.
            if (size() > HARD_CACHE_CAPACITY) {
                // 当hashMap实体对象的数量大于硬引用缓存的容量时，把最近，不常使用的对象放入到软引用缓存中，并返回true
                mSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(
                        eldest.getValue()));
                return true;
            } else
                return false;
        }

    };

    // 硬引用缓存容量（图片数量）
    private static final int HARD_CACHE_CAPACITY = 40;
    // 软引用缓存
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            HARD_CACHE_CAPACITY / 2);

    /**
     * 从缓存中获取图片 
     *
     */
    public Bitmap getBitmapFromCache(String url) {
        Bitmap bitmap = null;
        // 先从硬引用缓存中获取
        if (hashMap != null && hashMap.size() > 0) {
            synchronized (hashMap) {
                try {
                     bitmap = hashMap.get(url);
                    if (bitmap != null) {
                     // 如果找到的话，把元素移到linkedhashmap的末尾，从而保证在LRU算法中是最后被删除的
                        hashMap.remove(url);
                        hashMap.put(url, bitmap);
                        return bitmap;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        // 如果硬引用缓存中找不到，到软引用缓存中找
        if (mSoftBitmapCache != null && !TextUtils.isEmpty(url)) {
            // A null or empty url skips the soft tier and the method returns null;
            // ConcurrentHashMap rejects null keys.
            SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);
            if (bitmapReference != null) {
                try {
                    bitmap = bitmapReference.get();
                    // A null referent means the garbage collector already reclaimed the bitmap,
                    // and the stale entry is then removed.
                    if (bitmap != null) {
                        // 将软引用获取到的bitmap对象，放入硬引用的缓存
                        synchronized (hashMap) {
                            // This put can itself push another eldest entry out to the soft tier.
                            hashMap.put(url, bitmap);
                        }
                        // 同时，将该bitmap对象从软引用中清除
                        mSoftBitmapCache.remove(url);
                        return bitmap;
                    } else
                        mSoftBitmapCache.remove(url);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 添加图片到缓存
     *
     */
    public void addBitmapToCache(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (hashMap) {
                //当硬引用缓存容量已满时，会使用LRU算法将最近没有被使用的图片抛出硬引用缓存，放入软引用缓存
                hashMap.put(url, bitmap);
            }
        }
    }

    // 根据url删除对应的bitmap
    public void deleteBitmapFromCache(String url) {
        synchronized (hashMap) {
            // 先从硬引用缓存中查找是否有bitmap，有就释放
            if (hashMap.containsKey(url)) {
                hashMap.remove(url);
            }
        }
        // 再从软引用缓存中查找是否有该bitmap,有则释放
        if (mSoftBitmapCache.containsKey(url)) {
            mSoftBitmapCache.remove(url);
        }
    }
}

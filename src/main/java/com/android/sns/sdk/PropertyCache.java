/*
 * Reads key-value properties from named files under /assets/ on the classpath and keeps them in
 * memory. getInstance returns a shared cache for cfg, and of keeps one PropertyCache per file
 * name. get loads the file on first use and again whenever the softly held map has been cleared by
 * the garbage collector, so a file may be re-read at any later get.
 */
package com.android.sns.sdk;

import android.util.ArrayMap;

import com.android.sns.sdk.base.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.Properties;
import java.util.Set;

/**
 * property文件信息集中配置处，并带缓存
 *
 */
public final class PropertyCache {

    /**
     * File names that can be passed to of; CFG is the same name the default cache from getInstance
     * uses.
     */
    public static final String CFG = "cfg";
    public static final String GEN = "gen";
    public static final String CMP = "cmp";
    public static final String DEF = "def";
    public static final String SG = "sg";
    public static final String BIDS = "bids";
    public static final String DEBUG = "debug";
    public static final String GENTS = "gents";
    public static final String OVERSEAS = "overseas";
    public static final String SKIP = "skip";

    private final String fileName;

    private final String tag = "PropertyUtil";

    /**
     * Held through a SoftReference so the map can be dropped under memory pressure; get and
     * loadFile treat a cleared reference the same as never loaded.
     */
    private SoftReference<ArrayMap<String, String>> cache;

    /**
     * The name is used as is under /assets/ on the classpath, so "cfg" reads "/assets/cfg". An
     * empty name, or one with no such asset, loads nothing.
     */
    private void loadFile(String name) {
        if (!StringUtil.isNotEmptyString(name)) {
            return;
        }
        InputStream is = PropertyCache.class.getResourceAsStream("/assets/" + name);
        if (is == null) {
            return;
        }
        BufferedReader br = null;
        Properties ps = new Properties();
        try {
            br = new BufferedReader(new InputStreamReader(is));
            ps.load(br);
            br.close();
            // A still-live map is reused, so a reload writes new values over old ones instead of
            // replacing the map, and keys removed from the file stay.
            if (cache == null || cache.get() == null) {
                cache = new SoftReference<ArrayMap<String, String>>(new ArrayMap<String, String>());
            }
            Set<Object> ks = ps.keySet();
            for (Object k : ks) {
                // Checked on each entry because the soft reference could be cleared between puts;
                // entries after that point are dropped.
                if (cache.get() != null) {
                    cache.get().put(k.toString(), ps.getProperty(k.toString(), ""));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the shared default and the per-name instances in static fields, created when this
     * holder class is first used.
     */
    public static class PropertyCacheHolder {

        private static volatile PropertyCache defaultCache = new PropertyCache("cfg");

        private static volatile ArrayMap<String, PropertyCache> instances = new ArrayMap<String, PropertyCache>();

        private PropertyCacheHolder() {

        }

        public static ArrayMap getInstances() {
            return instances;
        }

        public static PropertyCache getDefault() {
            return defaultCache;
        }
    }

    private PropertyCache(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Loads into the existing map if it is still held; nothing is cleared first.
     */
    public void reload() {
        loadFile(fileName);
    }

    public static PropertyCache getInstance() {
        return PropertyCacheHolder.getDefault();
    }

    /**
     * Creates and keeps one cache per name on first request. Nothing is loaded until get.
     */
    public static PropertyCache of(String fileName) {
        if (PropertyCacheHolder.getInstances() != null && PropertyCacheHolder.getInstances().get(fileName) != null) {
            return (PropertyCache) PropertyCacheHolder.getInstances().get(fileName);
        } else {
            PropertyCache cache = new PropertyCache(fileName);
            PropertyCacheHolder.getInstances().put(fileName, cache);
            return cache;
        }
    }

    public String get(String key) {
        // Loads lazily. A key the file does not contain, or a file that could not be loaded,
        // returns null.
        if (cache == null || cache.get() == null) {
            reload();
        }

        return cache != null && cache.get() != null ? cache.get().get(key) : null;
    }
}

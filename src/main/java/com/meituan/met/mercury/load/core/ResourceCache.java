package com.meituan.met.mercury.load.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.met.mercury.load.utils.LogMessage;
import com.meituan.met.mercury.load.utils.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bundles of one business downloaded before, by md5: the newest of each bundle name, kept in the business's
 * directory for later starts, so that a diff can patch the file kept.
 */
public final class ResourceCache {
    private static final Map<String, ResourceCache> caches = new HashMap<>();

    private final File file;
    private final Map<String, DDResource> resources = new LinkedHashMap<>();

    private ResourceCache(File file) {
        this.file = file;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            List<DDResource> kept = new Gson().fromJson(reader, new TypeToken<List<DDResource>>() {
            }.getType());
            for (DDResource resource : kept) {
                resources.put(resource.getMd5(), resource);
            }
        } catch (IOException | RuntimeException e) {
            // nothing kept yet
        }
    }

    public static synchronized ResourceCache getInstance(String business) {
        File file = new File(MercuryConfig.getRootDir(), business + "/resources.json");
        ResourceCache cache = caches.get(file.getPath());
        if (cache == null) {
            caches.put(file.getPath(), cache = new ResourceCache(file));
        }
        return cache;
    }

    public synchronized DDResource get(String md5) {
        return resources.get(md5);
    }

    public synchronized List<DDResource> getAll() {
        return new ArrayList<>(resources.values());
    }

    /** Each resource replaces the one kept under its name. */
    public synchronized void put(List<DDResource> downloaded) {
        for (DDResource resource : downloaded) {
            for (DDResource kept : getAll()) {
                if (kept.getName().equals(resource.getName())) {
                    resources.remove(kept.getMd5());
                }
            }
            resources.put(resource.getMd5(), resource);
        }
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            new Gson().toJson(resources.values(), writer);
        } catch (IOException e) {
            Logger2.error(new LogMessage("ResourceCache write failed").put("file", file).setException(e));
        }
    }
}

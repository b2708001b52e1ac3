/*
 * Persists skeleton JSON and config JSON as serialized strings under the app cache directory.
 * Skeletons live in "eh/" as "eh_skeleton_<key>_<tag>", and the config lives in the single file
 * "eh_config/eh_config". init must run first, because every path is resolved against the static
 * cacheDir it sets. A skeleton write first deletes older files for the same key, and shouldUpdate
 * compares the stored name against the wanted tag.
 */
package com.sankuai.ehcore.horn;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

public class CacheStore {

    private static Context appContext;

    /**
     * Null until init runs; every read, write and listing resolves against it.
     */
    private static File cacheDir;
    public static void init(Context context) {
        appContext = context;
        cacheDir = appContext.getCacheDir();
        final File skeletonDir = new File(cacheDir, "eh/");
        final File configDir = new File(cacheDir, "eh_config/");
        if (!skeletonDir.exists()) {
            skeletonDir.mkdirs();
        }
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
    }

    public static void saveSkeleton(String[] params, String data) {
        writeFile(cleanAndBuildPath(params), data);
    }

    /**
     * Writes the String with Java object serialization, not as plain text, so only readFile reads
     * it back. Every error is swallowed, and the caller gets no result.
     */
    public static void writeFile(String fileName,String content){
        File file = new File(cacheDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(content);
            out.flush();
        } catch (Throwable t) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns "" when the file is missing, cannot be deserialized, holds something other than a
     * String, or holds null or an empty string, so callers cannot tell these cases apart.
     */
    public static String readFile(String fileName){
        final File file = new File(cacheDir, fileName);
        if (!file.exists()) {
            return "";
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            String data = (String) in.readObject();
            return TextUtils.isEmpty(data) ? "" : data;
        } catch (Throwable t) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Deletes every cached skeleton whose name starts with the key's prefix, so only the new file
     * remains for it. Example: key "home" and tag "v3" give "eh/eh_skeleton_home_v3".
     */
    private static String cleanAndBuildPath(String[] params) {
        String key = params[0];
        final String prefix = "eh_skeleton_" + key + "_";
        final File[] apis = new File(cacheDir, "eh/").listFiles();
        for (int i = 0; apis != null && i < apis.length; i++) {
            if (apis[i].getName().startsWith(prefix)) {
                apis[i].delete();
            }
        }
        return "eh/" + prefix + params[1];
    }

    /**
     * Returns bare file names, not paths, so callers prefix "eh/" before reading; the result is
     * null if listing fails.
     */
    public static String[] listSkeletonFiles() {
        final File dir = new File(cacheDir, "eh/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.list();
    }

    /**
     * params is {key, tag, force}. Returns true when no file name starts with the key's prefix.
     * Otherwise the first such file decides: true if force parses as true or the name is not the
     * one built from key and tag.
     */
    public static boolean shouldUpdate(String[] params) {
        if (params == null) {
            return false;
        }
        final String prefix = "eh_skeleton_" + params[0] + "_";
        final File[] apis = new File(cacheDir, "eh/").listFiles();
        for (int i = 0; apis != null && i < apis.length; i++) {
            if (apis[i].getName().startsWith(prefix)) {
                return Boolean.parseBoolean(params[2]) || !apis[i].getName().equals(prefix + params[1]);
            }
        }
        return true;
    }

    /**
     * Keeps a file when its name contains any key as a substring, so the key "home" also keeps
     * "eh_skeleton_homepage_v1". An empty set deletes every file in "eh/".
     */
    public static void removeFilesNotIn(Set<String> currentList) {
        final File[] dirs = new File(cacheDir, "eh/").listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            boolean flag = true;
            for (String key : currentList) {
                if (dirs[i].getName().contains(key)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                dirs[i].delete();
            }
        }
    }

    /**
     * Splits on "_" and returns the third part, which is the key rather than the tag:
     * "eh_skeleton_home_v3" gives "home". A key or tag containing "_" gives more than four parts,
     * and so "".
     */
    public static String parseSkeletonTag(String filename) {
        String[] params = filename.split("_");
        if (params != null && params.length == 4) {
            return params[2];
        }
        return "";
    }


    /**
     * The config file sits outside "eh/", so removeFilesNotIn never deletes it.
     */
    public static String readConfig() {
        return readFile("eh_config/" + "eh_config");
    }

    public static void writeConfig(String config) {
        writeFile("eh_config/" + "eh_config",config);
    }

}

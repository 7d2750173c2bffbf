/*
 * Maps module keys to implementation class names and creates those classes by reflection. loadMap
 * fills configMap. initConfig then walks the requested keys, loads each matching class through the
 * context's class loader and stores the instance in mods under its class name. getClass resolves a
 * key through both maps. Both maps are static and are replaced on each load, so every caller sees
 * the latest set.
 */
package com.sq.track.common;

import android.content.Context;

import com.sq.track.standard.TrackInterfaceWrapper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class TrackToolManager {

    public static final String MODULE_THINK_DATA = "module_think_data";

    public static final String THINK_DATA_CLASS_NAME = "com.sq.track.thinkdata.ThinkDataTool";

    public static final String MODULE_37SDK = "module_37sdk";

    public static final String SQSDK_CLASS_NAME = "";

    public static final String MODULE_37SDK_SEA = "module_37sdk_sea";

    //配置信息
    public static HashMap<String, String> configMap;

    //使用module类
    public static HashMap<String, TrackInterfaceWrapper> mods;


    //单例模式
    private static final TrackToolManager trackToolManager = new TrackToolManager();

    private TrackToolManager() {

    }

    public static TrackToolManager getInstance() {
        return trackToolManager;
    }

    /**
     * Replaces configMap with a fresh map holding the one key-to-class entry below.
     */
    public void loadMap() {
        configMap = new HashMap<>();
        //配置信息
        configMap.put(MODULE_THINK_DATA, THINK_DATA_CLASS_NAME);
    }

    /**
     * Returns null if either map is unset, the key is unknown, or the class for that key never
     * loaded.
     */
    public TrackInterfaceWrapper getClass(String configFroms) {
        if (mods != null && configMap != null) {
            return mods.get(configMap.get(configFroms));
        }
        return null;
    }

    /**
     * Needs loadMap first, since configMap is dereferenced without a null check. Keys not present
     * in configMap are skipped, and a repeated key reloads the same class into the same slot.
     */
    public Map<String, TrackInterfaceWrapper> initConfig(Context context, String... configFroms) {
        mods = new HashMap<>();
        for (String configMod : configFroms) {
            for (Map.Entry<String, String> classNameEntry : configMap.entrySet()) {
                if (classNameEntry.getKey().equals(configMod)) {
                    loadMod(context, classNameEntry.getValue());
                    break;
                }
            }
        }
        return mods;
    }


    private void loadMod(Context context, String className) {
        ClassLoader classLoader = context.getClassLoader();
        try {
            //反射机制
            Class<?> aClass = classLoader.loadClass(className);//类的完整路径名称
            // Requires a no-argument constructor; setAccessible lets a private one work too.
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor();//获取默认的构造
            declaredConstructor.setAccessible(true);
            TrackInterfaceWrapper statistics = (TrackInterfaceWrapper) declaredConstructor.newInstance();
            mods.put(className, statistics);//添加到集合中
        } catch (Exception e) {
            // A missing class, a failed cast or a throwing constructor is only printed, and that
            // module is simply absent from mods.
            e.printStackTrace();
        }

    }


}

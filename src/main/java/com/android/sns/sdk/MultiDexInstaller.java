/*
 * Loads extra dex files into the app's own class loader at runtime. It collects the dex files from
 * a directory or a single file. For each one it builds a PluginClassLoader and reads both loaders'
 * private pathList through reflection. It then writes the host's dexElements back as the host
 * array followed by the plugin array. install must be called to do both steps.
 */
package com.android.sns.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * 多 dex 安装。
 */
public class MultiDexInstaller {

    /**
     * Dex files collected so far. The constructor clears it, and install then fills it and injects
     * it.
     */
    private final Context appContext;

    private final String dexSuffix = ".dex";

    private final LinkedList<File> dexFiles = new LinkedList<>();

    public MultiDexInstaller(Context context) {
        this.appContext = context;
        dexFiles.clear();
    }

    private void collectDexFiles(File dexDir) {
        // A directory contributes only files named classes*.dex, while any other existing path is
        // treated as one dex file.
        if (dexDir != null && dexDir.exists()) {
            File[] listFiles;
            if (dexDir != null && dexDir.exists()) {
                if (dexDir.isDirectory()) {
                    listFiles = dexDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            String name = pathname.getName();
                            return name.startsWith("classes") && name.endsWith(dexSuffix);
                        }
                    });
                } else {
                    listFiles = new File[]{dexDir};
                }
            } else {
                listFiles = null;
            }
            if (listFiles != null && listFiles.length > 0) {
                // Sorting by path and then adding each to the front reverses the order. Sorted
                // classes.dex, classes2.dex, classes3.dex end up as classes3, classes2, classes.
                Arrays.sort(listFiles);
                for (File dex : listFiles) {
                    dexFiles.addFirst(dex);
                }
            }
        }
    }

    public void install(File dexDir) {
        collectDexFiles(dexDir);
        injectDexFiles(dexFiles, appContext.getClassLoader());
    }

    // 反射获取 PathList 对象
    private Object getPathList(Object baseDexClassLoader)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        // 反射得到的是 BaseDexClassLoader 类
        Class<?> baseDexClaz = Class.forName("dalvik.system.BaseDexClassLoader");
        // pathList is a private field declared on BaseDexClassLoader itself, so it is looked up on
        // that class rather than on the loader's runtime subclass.
        return getField(baseDexClassLoader, baseDexClaz, "pathList");
    }

    private void injectDexFiles(LinkedList<File> dex, ClassLoader classLoader) {
        try {
            // The odex directory under the app files dir is given to each PluginClassLoader as its
            // optimized output location.
            File odexFile = new File(appContext.getFilesDir(), "odex");
            if (!odexFile.exists()) {
                odexFile.mkdirs();
            }

            for (File dexFile : dex) {
                PluginClassLoader pluginClassLoader = new PluginClassLoader(appContext,
                        dexFile.getAbsolutePath(), odexFile.getAbsolutePath());
                //  获取宿主的 pathList
                Object me = getPathList(classLoader);
                //  获取plugin 的 pathList
                Object other = getPathList(pluginClassLoader);
                // Host elements come first, so classes in the host's own dex files are found
                // before same-named classes in the plugin dex.
                Object combine = combineArrays(getDexElements(me), getDexElements(other));

                // 修该宿主dex的element
                Object host = getPathList(classLoader);
                // The host pathList is read fresh on each pass, so each dex file is appended to
                // the array left by the previous pass. getDeclaredField only finds the field if it
                // is declared on that exact runtime class.
                setField(host, host.getClass(), "dexElements", combine);
            }

        } catch (IllegalAccessException e) {
            // A reflection failure is printed and swallowed, the loop stops, and later dex files
            // are not injected.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private void setField(Object pathList, Class<?> clz, String dexElements, Object combine)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = clz.getDeclaredField(dexElements);
        field.setAccessible(true);
        field.set(pathList, combine);
    }

    // 反射读取指定类中字段的值
    private Object getField(Object pathListObj,
                            Class<?> baseDexClaz, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field declaredField = baseDexClaz.getDeclaredField(fieldName);
        // 允许访问私有成员
        declaredField.setAccessible(true);
        return declaredField.get(pathListObj);
    }

    private Object getDexElements(Object pathList)
            throws NoSuchFieldException, IllegalAccessException {
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    /**
     * Builds a new array of the left side's component type. With lengths 3 and 2, the result has 5
     * slots: the left array fills 0 to 2 and the right fills 3 to 4.
     */
    private Object combineArrays(Object arrayLhs, Object arrayRhs) {
        Class<?> componentType = arrayLhs.getClass().getComponentType();
        // 得到A的长度
        int i = Array.getLength(arrayLhs);
        // 得到B的长度
        int j = Array.getLength(arrayRhs);
        // 根据A的元素类型和 i + j 大小创建新的数组
        Object result = Array.newInstance(componentType, i + j);
        //执行数组copy， 把A 都copy到result里面去
        System.arraycopy(arrayLhs, 0, result, 0, i);
        //把B都copy到result里面去
        System.arraycopy(arrayRhs, 0, result, i, j);

        return result;
    }
}

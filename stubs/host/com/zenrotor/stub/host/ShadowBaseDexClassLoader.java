/*
 * Host stand-in: Robolectric, the host here, has no dex runtime. This shadow of
 * dalvik.system.BaseDexClassLoader (registered in robolectric.properties) serves the classes
 * of the jars on the dex path: framework classes come from Robolectric's sandbox, classes of
 * chained plugins from the parent plugin loader, then its own jars. Host classes stay
 * invisible to plugins, as on a device.
 */
package com.zenrotor.stub.host;

import dalvik.system.BaseDexClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
    private static final String[] FRAMEWORK = {"java.", "javax.", "android.", "dalvik.", "org.json.",
            "org.xmlpull.", "org.w3c.", "org.xml.", "com.android.", "libcore.", "sun.", "jdk."};

    @RealObject
    private BaseDexClassLoader realObject;
    private JarLoader jarLoader;

    @Implementation
    protected void __constructor__(String dexPath, String librarySearchPath, ClassLoader parent,
                                   ClassLoader[] sharedLibraryLoaders, ClassLoader[] sharedLibraryLoadersAfter,
                                   boolean isTrusted) {
        Shadow.invokeConstructor(BaseDexClassLoader.class, realObject,
                ClassParameter.from(String.class, dexPath),
                ClassParameter.from(String.class, librarySearchPath),
                ClassParameter.from(ClassLoader.class, parent),
                ClassParameter.from(ClassLoader[].class, sharedLibraryLoaders),
                ClassParameter.from(ClassLoader[].class, sharedLibraryLoadersAfter),
                ClassParameter.from(boolean.class, isTrusted));
        String[] paths = dexPath.split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++) {
            try {
                urls[i] = new File(paths[i]).toURI().toURL();
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }
        JarLoader parentJars = null;
        if (parent instanceof BaseDexClassLoader) {
            parentJars = ((ShadowBaseDexClassLoader) Shadow.extract(parent)).jarLoader;
        } else if (parent instanceof JarLoader) {
            parentJars = (JarLoader) parent;
        }
        jarLoader = new JarLoader(urls, BaseDexClassLoader.class.getClassLoader(), parentJars);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Unlike Android's BaseDexClassLoader, which finds classes in dex files through its path
        // list, this shadow finds them through a URLClassLoader over the dex path entries read as
        // jars.
        return jarLoader.loadClass(name);
    }

    @Implementation
    protected URL findResource(String name) {
        return jarLoader.findResource(name);
    }

    /**
     * The class loader that defines a plugin's classes.
     */
    static class JarLoader extends URLClassLoader {
        private final ClassLoader framework;
        private final JarLoader parentJars;

        JarLoader(URL[] urls, ClassLoader framework, JarLoader parentJars) {
            super(urls, null);
            this.framework = framework;
            this.parentJars = parentJars;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            for (String prefix : FRAMEWORK) {
                if (name.startsWith(prefix)) {
                    return framework.loadClass(name);
                }
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                if (parentJars != null) {
                    try {
                        return parentJars.loadClass(name);
                    } catch (ClassNotFoundException ignored) {
                        // not in a chained plugin: look in this one
                    }
                }
                return findClass(name);
            }
        }
    }
}

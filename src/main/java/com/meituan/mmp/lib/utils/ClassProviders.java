package com.meituan.mmp.lib.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of classes named by providers, resolved on first use.
 */
public class ClassProviders {
    public interface ClassProvider {
        Class getProvidedClass();
    }

    private final ClassProvider[] providers;
    private List<Class> classes;

    public ClassProviders(ClassProvider... providers) {
        this.providers = providers;
    }

    /**
     * The provided classes in provider order; providers that name none are left out.
     */
    public synchronized List<Class> getClasses() {
        if (classes == null) {
            classes = new ArrayList<>();
            for (ClassProvider provider : providers) {
                Class clazz = provider.getProvidedClass();
                if (clazz != null) {
                    classes.add(clazz);
                }
            }
        }
        return classes;
    }
}

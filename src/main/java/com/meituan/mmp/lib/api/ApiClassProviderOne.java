/*
 * Singleton that gives ClassProviders the first API class from ApiClassRegistry; the private
 * constructor makes INSTANCE the only object, and each call reads the registry again.
 */
package com.meituan.mmp.lib.api;

import com.meituan.mmp.lib.utils.ClassProviders;

final class ApiClassProviderOne implements ClassProviders.ClassProvider {

    private ApiClassProviderOne(){};

    private static final ApiClassProviderOne INSTANCE =new ApiClassProviderOne();


    public static ClassProviders.ClassProvider getInstance(){
        return INSTANCE;
    }

    @Override
    public Class getProvidedClass() {
        return ApiClassRegistry.getFirstApiClass();
    }
}

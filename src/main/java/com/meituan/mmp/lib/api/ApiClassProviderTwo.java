/*
 * Singleton that gives ClassProviders the second API class from ApiClassRegistry; the private
 * constructor makes INSTANCE the only object, and each call reads the registry again.
 */
package com.meituan.mmp.lib.api;

import com.meituan.mmp.lib.utils.ClassProviders;

final class ApiClassProviderTwo implements ClassProviders.ClassProvider{

    private ApiClassProviderTwo(){};

    private static final ApiClassProviderTwo INSTANCE =new ApiClassProviderTwo();


    public static ClassProviders.ClassProvider getInstance(){
        return INSTANCE;
    }

    @Override
    public Class getProvidedClass() {
        return ApiClassRegistry.getSecondApiClass();
    }
}

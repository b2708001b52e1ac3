/*
 * Singleton that gives ClassProviders the third API class from ApiClassRegistry; the private
 * constructor makes INSTANCE the only object, and each call reads the registry again.
 */
package com.meituan.mmp.lib.api;

import com.meituan.mmp.lib.utils.ClassProviders;

final class ApiClassProviderThree implements ClassProviders.ClassProvider{

    private ApiClassProviderThree(){};

    private static final ApiClassProviderThree INSTANCE =new ApiClassProviderThree();


    public static ClassProviders.ClassProvider getInstance(){
        return INSTANCE;
    }

    @Override
    public Class getProvidedClass() {
        return ApiClassRegistry.getThirdApiClass();
    }
}

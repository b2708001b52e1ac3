/*
 * Singleton that gives ClassProviders the fourth API class from ApiClassRegistry; the private
 * constructor makes INSTANCE the only object, and each call reads the registry again.
 */
package com.meituan.mmp.lib.api;

import com.meituan.mmp.lib.utils.ClassProviders;

final class ApiClassProviderFour implements ClassProviders.ClassProvider {
    private ApiClassProviderFour(){};

    private static final ApiClassProviderFour INSTANCE =new ApiClassProviderFour();


    public static ClassProviders.ClassProvider getInstance(){
        return INSTANCE;
    }

    @Override
    public Class getProvidedClass() {
        return ApiClassRegistry.getFourthApiClass();
    }
}

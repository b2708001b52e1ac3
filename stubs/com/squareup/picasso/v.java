// Stand-in for the image loader fork's request listener: told of the loaded resource or the failure of a model
// (the loaded URI).
package com.squareup.picasso;

public interface v<M, R> {

    boolean a(R resource, M model, boolean isFirstResource, boolean isFromMemoryCache);

    boolean a(Exception e, M model, boolean isFirstResource);
}

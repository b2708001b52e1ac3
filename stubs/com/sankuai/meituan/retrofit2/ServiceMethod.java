// Part of the retrofit2 fork stand-in (outside code): one service method, read from its annotations, that builds the request from the arguments.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ServiceMethod {
    private final Retrofit retrofit;
    private final String httpMethod;
    private final String relativeUrl;
    private final List<Header> headers = new ArrayList<>();
    private final Annotation[][] parameterAnnotations;
    private final Type[] parameterTypes;
    private final CallAdapter<Object, Object> adapter;
    private final Converter<ResponseBody, Object> responseConverter;

    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        PUT put = method.getAnnotation(PUT.class);
        if (get == null && post == null && put == null) {
            throw new IllegalArgumentException("No HTTP method on " + method);
        }
        httpMethod = get != null ? "GET" : post != null ? "POST" : "PUT";
        relativeUrl = get != null ? get.value() : post != null ? post.value() : put.value();
        Headers fixed = method.getAnnotation(Headers.class);
        if (fixed != null) {
            for (String line : fixed.value()) {
                int colon = line.indexOf(':');
                headers.add(new Header(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
            }
        }
        parameterAnnotations = method.getParameterAnnotations();
        parameterTypes = method.getGenericParameterTypes();
        Type returnType = method.getGenericReturnType();
        Type responseType;
        if (returnType instanceof ParameterizedType && ((ParameterizedType) returnType).getRawType() == Call.class) {
            adapter = null;
            responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        } else {
            adapter = retrofit.callAdapter(returnType);
            responseType = adapter.responseType();
        }
        responseConverter = retrofit.responseConverter(responseType);
    }

    Object invoke(Object[] args) throws IOException {
        Call<Object> call = new HttpCall<>(retrofit.callFactory, retrofit.interceptors, toRequest(args), responseConverter);
        return adapter == null ? call : adapter.adapt(call);
    }

    private Request toRequest(Object[] args) throws IOException {
        Request.Builder builder = new Request.Builder().method(httpMethod).headers(headers);
        String path = relativeUrl;
        String url = null;
        List<String[]> queries = new ArrayList<>();
        FormBody.Builder form = null;
        RequestBody body = null;
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Path) {
                    path = path.replace("{" + ((Path) annotation).value() + "}", encode(String.valueOf(value)).replace("+", "%20"));
                } else if (annotation instanceof Query) {
                    String name = ((Query) annotation).value();
                    if (value instanceof Iterable) {
                        for (Object item : (Iterable<?>) value) {
                            if (item != null) {
                                queries.add(new String[]{name, String.valueOf(item)});
                            }
                        }
                    } else if (value != null) {
                        queries.add(new String[]{name, String.valueOf(value)});
                    }
                } else if (annotation instanceof QueryMap && value != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                        if (entry.getValue() != null) {
                            queries.add(new String[]{String.valueOf(entry.getKey()), String.valueOf(entry.getValue())});
                        }
                    }
                } else if (annotation instanceof com.sankuai.meituan.retrofit2.http.Header && value != null) {
                    builder.addHeader(((com.sankuai.meituan.retrofit2.http.Header) annotation).value(), String.valueOf(value));
                } else if (annotation instanceof HeaderMap && value != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                        if (entry.getValue() != null) {
                            builder.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    }
                } else if (annotation instanceof Url) {
                    url = String.valueOf(value);
                } else if (annotation instanceof Field) {
                    form = form != null ? form : new FormBody.Builder();
                    if (value != null) {
                        form.add(((Field) annotation).value(), String.valueOf(value));
                    }
                } else if (annotation instanceof Body) {
                    body = retrofit.requestConverter(parameterTypes[i]).convert(value);
                }
            }
        }
        okhttp3.HttpUrl resolved = okhttp3.HttpUrl.get(retrofit.baseUrl).resolve(url != null ? url : path);
        if (resolved == null) {
            throw new IllegalArgumentException("Bad URL: " + (url != null ? url : path));
        }
        okhttp3.HttpUrl.Builder urlBuilder = resolved.newBuilder();
        for (String[] query : queries) {
            urlBuilder.addQueryParameter(query[0], query[1]);
        }
        return builder.url(urlBuilder.build().toString()).body(form != null ? form.build() : body).build();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}

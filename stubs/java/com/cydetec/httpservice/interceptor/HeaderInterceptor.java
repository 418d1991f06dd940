// Stand-in for the maker's HTTP service library (not served by any registry): an OkHttp
// interceptor that adds the headers of headers() to every request, asked anew for each request.
package com.cydetec.httpservice.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HeaderInterceptor implements Interceptor {

    /**
     * @return header name to value; a null value leaves that header out.
     */
    public abstract Map<String, String> headers();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Map<String, String> headers = headers();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return chain.proceed(builder.build());
    }
}

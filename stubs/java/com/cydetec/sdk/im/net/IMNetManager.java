// Stand-in for the IM core SDK (not served by any registry): Retrofit clients for the business
// HTTP server (RxJava 1 adapter, Gson converter, IM headers). The base URL is a setting:
// IMNetManager.setBaseUrl(url), else system property "im.business.baseUrl"; with neither, every
// call of a created API fails with an IOException. getMsgApi() is answered by the in-process IM
// server.
package com.cydetec.sdk.im.net;

import android.net.Uri;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.param.IMParam;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

public class IMNetManager {

    public static final String BASE_URL_PROPERTY = "im.business.baseUrl";

    private static final IMNetManager INSTANCE = new IMNetManager();
    private static volatile String sBaseUrl;

    private final Interceptor mHeaderInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            IMParam param = IMManager.getInstance().getParam();
            if (param != null) {
                header(builder, "User-Agent", param.userAgent);
                header(builder, "Cydetec-App-Id", param.appId);
                header(builder, "Cydetec-access-token", param.token);
                header(builder, "ucid", param.ucid);
                header(builder, "device-id", param.uuid);
            }
            return chain.proceed(builder.build());
        }
    };
    private final MsgApi mMsgApi = new MsgApi() {
        @Override
        public Observable<BaseResponse<UniversalCardBean>> fetchUniversalCard(long convId, long msgId, final String encodedUrl) {
            return Observable.fromCallable(new Callable<BaseResponse<UniversalCardBean>>() {
                @Override
                public BaseResponse<UniversalCardBean> call() throws Exception {
                    return IM.getInstance().getLocalServer().universalCardByUrl(Uri.decode(encodedUrl));
                }
            });
        }
    };
    private Retrofit mRetrofit;

    /**
     * The IM server's message API.
     */
    public interface MsgApi {
        Observable<BaseResponse<UniversalCardBean>> fetchUniversalCard(long convId, long msgId, String encodedUrl);
    }

    private IMNetManager() {
    }

    public static IMNetManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the business server's base URL (ending with "/"); null falls back to the system property.
     */
    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    private static void header(Request.Builder builder, String name, String value) {
        if (value != null && !value.isEmpty()) {
            builder.header(name, value);
        }
    }

    public Interceptor getIMHeaderInterceptor() {
        return mHeaderInterceptor;
    }

    public MsgApi getMsgApi() {
        return mMsgApi;
    }

    @SuppressWarnings("unchecked")
    public <T> T createApi(Class<T> api) {
        final String baseUrl = sBaseUrl != null ? sBaseUrl : System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null || baseUrl.isEmpty()) {
            return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    return Observable.error(new IOException("business server base URL is not set"));
                }
            });
        }
        return retrofit(baseUrl).create(api);
    }

    private synchronized Retrofit retrofit(String baseUrl) {
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(baseUrl)) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder().addInterceptor(mHeaderInterceptor).build())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}

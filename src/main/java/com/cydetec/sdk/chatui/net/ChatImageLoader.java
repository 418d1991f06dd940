/*
 * Sets up one Glide instance that fetches over OkHttp with sized memory and disk caches, then
 * loads chat images into ImageViews. init must run first. It builds an OkHttp client with an HTTP
 * cache and the IM header interceptor, passes the configured builder to Glide.init, keeps the
 * result in sGlide, and registers the client as Glide's URL loader. Each load method falls back
 * early when the path is blank or sGlide is still null. Otherwise it starts a center-inside
 * request with placeholder and error drawables, and two of the methods report the outcome through
 * Callback.
 */
package com.cydetec.sdk.chatui.net;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.glide.okhttp3.OkHttpUrlLoader;
import com.cydetec.sdk.chatui.util.CacheUtil;
import com.cydetec.sdk.im.net.IMNetManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * @description 图片加载类
 */
public class ChatImageLoader {

    public static void init(@NonNull Context context) {
        File diskCacheFile = CacheUtil.createChatImageDiskCacheDir(context);

        // One size derived from the cache directory limits both the OkHttp and the Glide disk
        // cache. Glide's DiskLruCacheFactory takes an int, so the long is cast where it is passed
        // below.
        final long diskCacheSize = CacheUtil.calculateDiskCacheSize(diskCacheFile);

        // OkHttp's HTTP cache and Glide's disk cache each use their own folder under diskCacheFile
        // with the same size limit. The interceptor adds IM headers to each image request.
        final OkHttpClient httpClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(diskCacheFile, "http"), diskCacheSize))
                .addInterceptor(IMNetManager.getInstance().getIMHeaderInterceptor())
                .build();

        // The memory cache size comes from CacheUtil, and AUTOMATIC becomes the default disk cache
        // strategy for every request built from this Glide.
        GlideBuilder builder = new GlideBuilder()
                .setMemoryCache(new LruResourceCache(CacheUtil.calculateMemoryCacheSize(context)))
                .setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                // chat ui 缓存目录
                .setDiskCache(new DiskLruCacheFactory(new File(diskCacheFile, "glide").getAbsolutePath(),
                        (int) diskCacheSize));

        // GlideBuilder.build is package-private: Glide.init builds sGlide and makes it Glide's
        // global instance, which the load methods' static with() uses.
        Glide.init(context, builder);
        // Glide.get returns the instance installed by Glide.init. Storing it in sGlide is what the
        // load methods test to know that init has run.
        sGlide = Glide.get(context);
        // HIGH lets Glide scale its memory cache and bitmap pool to 1.5 times their configured
        // sizes.
        sGlide.setMemoryCategory(MemoryCategory.HIGH);
        // Replacing the GlideUrl-to-InputStream loader sends Glide's URL fetches through
        // httpClient, so image downloads get the HTTP cache and the IM headers.
        sGlide.getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(httpClient));
    }

    /**
     * 加载大图，剧中剪切，指定宽高取最接近值（跟图片比例和屏幕有关），图片比例不变，不会变形
     *
     * @param path                图片地址
     * @param placeholderResId    加载占位图
     * @param errorResId          加载失败默认图
     * @param target              目标 ImageView
     * @param reqWidth            加载图片的目标宽
     * @param reqHeight           加载图片的目标高
     * @param context             context
     * @param callback callback
     */
    public static void loadResizeCenterInside(String path, @DrawableRes int placeholderResId,
                                              @DrawableRes int errorResId, @NonNull ImageView target,
                                              int reqWidth, int reqHeight, @NonNull Context context,
                                              @Nullable final Callback callback) {
        // A blank path or a missing init shows the placeholder and returns without starting a
        // request, so callback is not called on this path.
        if (StringUtil.isBlanks(path) || sGlide == null) {
            target.setImageResource(placeholderResId);
            return;
        }
        // override decodes the image at about reqWidth by reqHeight, and centerInside scales it to
        // fit without changing its aspect ratio.
        sGlide.with(context).load(path).apply(RequestOptions.centerInsideTransform()
                .error(context.getResources().getDrawable(errorResId))
                .placeholder(context.getResources().getDrawable(placeholderResId))
                .override(reqWidth, reqHeight)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                if (callback != null) {
                    callback.onError();
                }
                // Returning false lets Glide go on and show the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSucceed();
                }
                // Returning false lets Glide put the resource into the target itself.
                return false;
            }
        }).into(target);
    }

    /**
     * 加载图片，剧中剪切，图片比例不变，不会变形
     *
     * @param context          上下文对象
     * @param path             图片地址
     * @param placeholderResId 加载占位图
     * @param errorResId       加载失败默认图
     * @param target           目标 ImageView
     */
    public static void loadCenterInside(Context context, String path, @DrawableRes int placeholderResId,
                                        @DrawableRes int errorResId, @NonNull ImageView target) {
        // Same early fallback as loadResizeCenterInside, and there is no callback to notify.
        if (StringUtil.isBlanks(path) || sGlide == null) {
            target.setImageResource(placeholderResId);
            return;
        }
        sGlide.with(context).load(path).apply(RequestOptions.centerInsideTransform().error(context.getResources()
                .getDrawable(errorResId)).placeholder(context.getResources().getDrawable(placeholderResId)))
                .into(target);
    }

    /**
     * Receives one load outcome per request: onError when loading fails, and onSucceed when the
     * image is shown.
     */
    public interface Callback {
        void onError();

        void onSucceed();
    }

    /**
     * 加载普通图片
     *
     * @param path        图片地址
     * @param placeholder 占位图
     * @param error       加载失败默认图
     * @param imageView   设置图片容器
     * @param action      图片加载回调结果接口
     */
    public static void loadBitmap(String path, @DrawableRes int placeholder, @DrawableRes int error,
                                  @NonNull final ImageView imageView, @NonNull final Callback action) {
        // Unlike the other loaders, this path reports onError and leaves the ImageView unchanged
        // instead of showing the placeholder.
        if (StringUtil.isBlanks(path) || sGlide == null) {
            action.onError();
            return;
        }
        // with(imageView) ties the request to the view and its host's lifecycle.
        sGlide.with(imageView).load(path)
                .apply(RequestOptions.centerInsideTransform()
                        .error(imageView.getContext().getResources().getDrawable(error))
                        .placeholder(imageView.getContext().getResources().getDrawable(placeholder))
                ).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                action.onError();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // A BitmapDrawable is set directly and true tells Glide the target is already
                // handled. Any other drawable type returns false, so Glide shows it but
                // action.onSucceed is not called.
                if (resource != null && resource instanceof BitmapDrawable) {
                    imageView.setImageDrawable(resource);
                    action.onSucceed();
                    return true;
                }
                return false;
            }
        }).into(imageView);
    }


    /**
     * Assigned only in init and null until it runs.
     */
    private static Glide sGlide;
}

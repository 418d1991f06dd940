/*
 * Keeps ChatFunctionInfo settings by key in memory, backed by a Properties file in the app cache
 * directory whose values are each info in JSON form. Callers use get() and then call init(ctx)
 * once. init starts a dedicated HandlerThread and loads the file on it, dropping from the file any
 * entry whose updateInterval, in seconds, has passed since its startCacheTime. put() stamps the
 * time, rewrites the file on that same thread, and then adds the entry to the map on the main
 * thread. get(key) reads only the map, so it returns null for a key until a load or a put has
 * delivered it.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.net.response.ChatFunctionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class ChatFunctionCache {
    private static final String TAG = "ChatFunctionCache";
    /**
     * Created lazily on the first call to get().
     */
    private static ChatFunctionCache mInstance;
    /**
     * All file reads and writes run on this thread's looper. init must run before put, because put
     * needs this looper as well as mCacheFile and mCacheProperties.
     */
    private HandlerThread mchatFuncFileCacheHandlerThread;
    private File mCacheFile;
    /**
     * Shared by the load and by put, and touched only on the file thread. Each store writes this
     * whole object, so the file mirrors it.
     */
    private Properties mCacheProperties;
    private Gson mGson;
    /**
     * Written only by subscribers that observe on the main thread.
     */
    private Map<String, ChatFunctionInfo> mCacheMap = new HashMap<>();

    /**
     * Turns milliseconds into seconds, the unit that updateInterval is counted in.
     */
    public static final int UNIT_PER_SECOND = 1000;

    private ChatFunctionCache() {
    }

    public static ChatFunctionCache get() {
        if (mInstance == null) {
            mInstance = new ChatFunctionCache();
        }
        return mInstance;
    }

    public void init(Context ctx) {
        final File cacheFile = new File(ctx.getApplicationContext().getCacheDir(), ".FuncCache");
        mCacheFile = cacheFile;
        mGson = new Gson();
        // 实例化单独处理文件读写的线程
        mchatFuncFileCacheHandlerThread = new HandlerThread("fileCache");
        // The thread must be started before getLooper can give a looper to the schedulers.
        mchatFuncFileCacheHandlerThread.start();
        // 文件中读取缓存
        initMemoryCacheFromFile(cacheFile);
    }

    /**
     * 从文件中读取缓存,并初始化内存中的数据
     *
     * @param cacheFile
     */
    private void initMemoryCacheFromFile(final File cacheFile) {

        Observable
                .just(cacheFile)
                .subscribeOn(
                        AndroidSchedulers.from(mchatFuncFileCacheHandlerThread.getLooper())
                )
                .map(new Func1<File, Properties>() {
                    @Override
                    public Properties call(File file) {
                        // Assigning the field here means that later put calls add to the set
                        // loaded from the file rather than starting an empty one.
                        mCacheProperties = new Properties();
                        FileInputStream fis = null;
                        try {
                            // On first run an empty file is created, so load reads nothing instead
                            // of failing.
                            if (!file.exists()) file.createNewFile();
                            fis = new FileInputStream(file);
                            mCacheProperties.load(fis);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On any failure the field is set to null, and that null is what gets
                            // returned.
                            mCacheProperties = null;
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return mCacheProperties;
                    }

                })
                .flatMap(new Func1<Properties, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Properties properties) {
                        Set<Map.Entry<Object, Object>> entries = properties.entrySet();
                        // Each key/value entry is emitted on its own, as a plain Object.
                        return Observable.from(entries.toArray());
                    }
                })
                .map(new Func1<Object, ChatFunctionInfo>() {
                    @Override
                    public ChatFunctionInfo call(Object obj) {
                        ChatFunctionInfo info = null;
                        if (obj != null) {
                            // Entries with a null key or null value become null here, and the
                            // filter below drops them.
                            Map.Entry entry = (Map.Entry) obj;
                            if (entry.getKey() != null && entry.getValue() != null) {
                                info = mGson.fromJson(entry.getValue().toString(), ChatFunctionInfo.class);
                                // The key always comes from the properties key, not from the JSON.
                                info.key = entry.getKey().toString();
                            }
                        }
                        return info;
                    }
                })
                .filter(new Func1<ChatFunctionInfo, Boolean>() {
                    @Override
                    public Boolean call(ChatFunctionInfo info) {
                        if (info == null) return false;
                        //超过缓存周期的配置，从文件中清除
                        if (info.updateInterval <= 0 || (System.currentTimeMillis() - info.startCacheTime) / UNIT_PER_SECOND >= info.updateInterval) {
                            FileOutputStream fos = null;
                            try {
                                // Opening the stream empties the file, and store then writes back
                                // every remaining property. This happens once for each expired
                                // entry.
                                fos = new FileOutputStream(cacheFile);
                                mCacheProperties.remove(info.key);
                                mCacheProperties.store(fos, "Delete '" + info.key + "' value");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Expired entries never reach mCacheMap.
                            return false;
                        } else {
                            return true;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ChatFunctionInfo>() {
                            @Override
                            public void call(ChatFunctionInfo info) {
                                mCacheMap.put(info.key, info);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logg.e(TAG, "filter ChatFunctionInfos error...");
                            }
                        });
    }

    /**
     * 添加配置对象
     *
     * @param key
     * @param value
     */
    public void put(String key, ChatFunctionInfo value) {
        // A blank key or a null value is ignored without any error.
        if (StringUtil.isBlanks(key) || value == null) return;
        // The caller's object itself is changed, both its key and its startCacheTime.
        value.key = key;
        //缓存开始时间 ms
        value.startCacheTime = System.currentTimeMillis();
        Observable
                .just(value)
                .map(new Func1<ChatFunctionInfo, ChatFunctionInfo>() {
                    @Override
                    public ChatFunctionInfo call(ChatFunctionInfo info) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(mCacheFile);
                            // An existing key is replaced, and the whole property set is written
                            // out again.
                            mCacheProperties.put(info.key, mGson.toJson(info));
                            mCacheProperties.store(fos, "Add '" + info.key + "' value");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return info;
                    }
                })
                .subscribeOn(
                        AndroidSchedulers.from(mchatFuncFileCacheHandlerThread.getLooper())
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ChatFunctionInfo>() {
                            @Override
                            public void call(ChatFunctionInfo info) {
                                // 新增Function Config
                                mCacheMap.put(info.key, info);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logg.e(TAG, "add config into file failed...");
                            }
                        }
                );
    }

    /**
     * 获取配置对象
     *
     * @param key
     * @return
     */
    public ChatFunctionInfo get(String key) {
        // Only the map is consulted, and expiry is not checked here; it is applied only when init
        // loads the file.
        return StringUtil.isBlanks(key) ? null : mCacheMap.get(key);
    }
}

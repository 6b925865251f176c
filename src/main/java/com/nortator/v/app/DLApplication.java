/*
 * Sets up process-wide services when the app process starts. onCreate stores the instance for
 * getDLApplication, initializes the Volley wrapper, and lets a short-lived DBManager run initDB
 * before closing it. It then configures the Universal Image Loader singleton. initImageLoader
 * builds a memory cache and a disk cache under Constants.SDPATH2 and hands both to
 * ImageLoader.getInstance().
 */
package com.nortator.v.app;

import android.app.Application;
import android.content.Context;

import com.nortator.v.utils.Constants;
import com.nortator.v.utils.DBManager;
import com.nortator.v.volley.CommonVolley;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

/**
 * @ClassName: DLApplication
 * @Description: application
 * */
public class DLApplication extends Application {

    /**
     * Holds the running instance; it stays null until onCreate assigns it, so getDLApplication
     * returns null before that.
     */
    private static DLApplication mApplication;

    /**
     * 创建application的适合调用的方法
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so that getDLApplication already returns this instance
        // during the calls below.
        mApplication = this;
        init();
        // The DBManager lives only for these three lines: it runs initDB and is closed right away.
        DBManager db =new DBManager(getApplicationContext());
        db.initDB();
        db.CloseDB();
        initImageLoader(getApplicationContext());
    }

    /**
     * 初始化数据
     */
    private void init() {
        //初始化Volley
        CommonVolley.init(this);
    }

    /**
     * 获取DLApplication
     * @return
     */
    public static synchronized DLApplication getDLApplication() {
        return mApplication;
    }

    public static void initImageLoader(Context context) {
        // A failed mkdirs is only printed; setup goes on with the same directory either way.
        File cacheDir = new File(Constants.SDPATH2 + "cache/pic");
        if (!cacheDir.exists()) {
            if(cacheDir.mkdirs()){
                System.out.println("文件夹创建成功");
            }else{
                System.out.println("创建失败");
            }
        }
        // The disk cache given to the builder replaces its size and naming settings, so it takes
        // them itself: at most 50 MB, files named by MD5.
        DiskCache diskCache;
        try {
            diskCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
            // If the size-limited cache cannot be opened, the same directory is used with no size
            // limit at all.
            diskCache = new UnlimitedDiscCache(cacheDir);
        }
        // Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3. The memory cache holds about 2
        // * 1024 * 1024 = 2,097,152 bytes and keeps one size per image. LIFO order starts the most
        // recently queued image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheExtraOptions(480, 320, null)
                .diskCache(diskCache)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}

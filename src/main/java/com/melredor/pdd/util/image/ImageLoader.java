/*
 * Wraps Glide loads into ImageViews behind a common guard and builds preset RequestOptions. Every
 * load first passes canLoad, which rejects blank URLs, null views or contexts and destroyed
 * BaseActivity instances. The option-taking display variants all route to loadCenterInside, which
 * shows CENTER_INSIDE while loading and restores the view's own scale type on success. The
 * create*Options methods share low priority, RGB_565 decoding and disk caching of the transformed
 * resource, and differ in placeholders, size override and transformation.
 */
package com.melredor.pdd.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.util.StringUtils;

/**
 * 图片加载工具类 - 统一管理Glide加载配置
 * 提供统一的图片加载接口
 */
public class ImageLoader {
    
    /**
     * 基础图片加载方法
     */
    public static void display(Context context, String url, ImageView imageView) {
        if (canLoad(context, url, imageView)) {
            // Glide.with(context) ties the request to the lifecycle of the context when that
            // context is an activity.
            Glide.with(context).load(url).into(imageView);
        }
    }
    
    /**
     * 带监听器的图片加载方法
     * @param context 上下文
     * @param url 图片URL
     * @param imageView 目标ImageView
     * @param listener 加载监听器
     */
    public static void displayWithListener(Context context, String url, ImageView imageView, 
                                         RequestListener<Drawable> listener) {
        // Null options mean the load uses Glide defaults plus the listener.
        displayWithListenerAndOptions(context, url, imageView, listener, null);
    }
    
    /**
     * 带监听器和自定义选项的图片加载方法
     * @param context 上下文
     * @param url 图片URL
     * @param imageView 目标ImageView
     * @param listener 加载监听器，为null时按基础方式加载
     * @param options 自定义RequestOptions，可以设置占位符、错误图等
     */
    public static void displayWithListenerAndOptions(Context context, String url, ImageView imageView,
                                                   RequestListener<Drawable> listener, RequestOptions options) {
        // Without a listener the call falls back to display, so any options passed are ignored as
        // well.
        if (listener == null) {
            display(context, url, imageView);
            return;
        }
        
        if (canLoad(context, url, imageView)) {
            if (options == null) {
                Glide.with(context).load(url).listener(listener).into(imageView);
            } else {
                Glide.with(context).load(url).listener(listener).apply(options).into(imageView);
            }
        }
    }
    
    /**
     * 使用自定义选项加载图片，加载期间以CENTER_INSIDE显示
     */
    public static void displayWithOptions(Context context, String url, ImageView imageView, RequestOptions options) {
        // This method and the four display variants below it pass the same arguments to
        // loadCenterInside, so they all behave identically.
        loadCenterInside(context, url, options, imageView);
    }
    
    /**
     * 使用自定义选项加载图片，加载期间以CENTER_INSIDE显示
     */
    public static void displayCached(Context context, String url, ImageView imageView, RequestOptions options) {
        loadCenterInside(context, url, options, imageView);
    }
    
    /**
     * 使用自定义选项加载图片，加载期间以CENTER_INSIDE显示
     */
    public static void displayCropped(Context context, String url, ImageView imageView, RequestOptions options) {
        loadCenterInside(context, url, options, imageView);
    }
    
    /**
     * 使用自定义选项加载图片，加载期间以CENTER_INSIDE显示
     */
    public static void displayThumbnail(Context context, String url, ImageView imageView, RequestOptions options) {
        loadCenterInside(context, url, options, imageView);
    }
    
    /**
     * 使用自定义选项加载图片，加载期间以CENTER_INSIDE显示
     */
    public static void displayFullSize(Context context, String url, ImageView imageView, RequestOptions options) {
        loadCenterInside(context, url, options, imageView);
    }
    
    /**
     * 创建基础的RequestOptions
     */
    public static RequestOptions createOptions(int width, int height, int placeholder, int errorImage, boolean center) {
        RequestOptions options = new RequestOptions();
        // Resource ids of 0 or below mean none, so no placeholder, and no GIF decode option, is
        // set then.
        if (placeholder > 0) {
            options.placeholder(placeholder);
            options.set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT);
        }
        if (errorImage > 0) {
            options.error(errorImage);
        }
        // The override needs both sides positive; width 200 with height 0 leaves Glide to size the
        // image from the view.
        if (width > 0 && height > 0) {
            options.override(width, height);
        }
        options.format(DecodeFormat.PREFER_RGB_565); // 使用RGB_565格式，更省内存
        // center selects a circular crop; otherwise the image is scaled to fit inside the bounds,
        // keeping its aspect ratio.
        if (center) {
            options.circleCrop();
        } else {
            options.fitCenter();
        }
        options.priority(Priority.LOW);
        // RESOURCE caches the decoded, transformed result on disk instead of the original
        // download.
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        return options;
    }
    
    /**
     * 创建默认的RequestOptions
     * 提供通用的占位图和错误图配置
     */
    public static RequestOptions createDefaultOptions(boolean center) {
        // Same settings as createOptions, with both drawables set to the shared empty-list image
        // and no size override.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.small_loadpic_empty_listpage);
        options.set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT);
        options.error(R.drawable.small_loadpic_empty_listpage);
        options.format(DecodeFormat.PREFER_RGB_565);
        if (center) {
            options.circleCrop();
        } else {
            options.fitCenter();
        }
        options.priority(Priority.LOW);
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        return options;
    }
    
    /**
     * 创建使用默认占位图、自定义错误图的RequestOptions
     */
    public static RequestOptions createPlaceholderOptions(boolean center, int errorImageRes) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.small_loadpic_empty_listpage);
        options.set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT);
        // The error drawable is the caller's resource id, without the positive check that
        // createOptions applies.
        options.error(errorImageRes);
        options.format(DecodeFormat.PREFER_RGB_565);
        if (center) {
            options.circleCrop();
        } else {
            options.fitCenter();
        }
        options.priority(Priority.LOW);
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        return options;
    }
    
    /**
     * 创建基础选项并附加额外配置
     */
    public static RequestOptions createOptionsFull(int width, int height, int placeholder, int errorImage, boolean center) {
        RequestOptions options = new RequestOptions();
        if (placeholder > 0) {
            options.placeholder(placeholder);
            options.set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT);
        }
        if (errorImage > 0) {
            options.error(errorImage);
        }
        if (width > 0 && height > 0) {
            options.override(width, height);
        }
        options.format(DecodeFormat.PREFER_RGB_565); // 使用RGB_565格式，更省内存
        options.priority(Priority.LOW);
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // This centerCrop is cleared, like any other transformation, by the dontTransform call
        // below.
        options.centerCrop();
        // dontAnimate turns off the animated transition when the loaded image replaces the
        // placeholder.
        options.dontAnimate();
        options.dontTransform();
        // Unlike createOptions, no alternative transform is applied when center is false. The
        // circle crop comes after dontTransform, which would otherwise clear it.
        if (center) {
            options.circleCrop();
        }
        return options;
    }
    
    /**
     * 创建使用默认占位图和错误图的选项并附加额外配置
     */
    public static RequestOptions createFallbackOptions(boolean center) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.small_loadpic_empty_listpage);
        options.error(R.drawable.small_loadpic_empty_listpage);
        options.set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT);
        options.format(DecodeFormat.PREFER_RGB_565);
        options.priority(Priority.LOW);
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // As in createOptionsFull, centerCrop does not survive dontTransform, so with center false
        // no transformation is applied.
        options.centerCrop();
        options.dontAnimate();
        options.dontTransform();
        // After dontTransform, which would otherwise clear it.
        if (center) {
            options.circleCrop();
        }
        return options;
    }
    
    /**
     * 检查是否可以加载图片
     */
    private static boolean canLoad(Context context, String url, ImageView imageView) {
        // Checks run in the order blank URL, missing view, missing context; the first failure
        // turns the load into a silent no-op.
        if (StringUtils.isBlankOrNull(url)) {
            return false;
        }
        if (imageView == null) {
            return false;
        }
        if (context == null) {
            return false;
        }
        // 检查Activity是否已销毁（只对Activity类型的context检查）
        if (context instanceof BaseActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((BaseActivity) context).isDestroyed()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 加载期间将ScaleType设为CENTER_INSIDE，加载成功后恢复原始ScaleType
     *
     * @param context 上下文
     * @param url 图片URL
     * @param options 图片加载选项
     * @param imageView 目标ImageView
     */
    private static void loadCenterInside(Context context, String url, RequestOptions options, ImageView imageView) {
        // options must not be null once the guard passes, because it is written to before the
        // request is built.
        if (canLoad(context, url, imageView)) {
            options.set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT);

            // 保存原始ScaleType以便在加载成功时恢复
            final ImageView.ScaleType originalScaleType = imageView.getScaleType();

            // 加载期间设置ScaleType为CENTER_INSIDE
            if (originalScaleType != ImageView.ScaleType.CENTER_INSIDE) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            // 使用自定义RequestListener，加载成功时恢复原始ScaleType
            Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still sets the loaded drawable or the
                    // error drawable on the view itself.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                 Target<Drawable> target, boolean isFirstResource) {
                        // 加载失败，保持CENTER_INSIDE ScaleType
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // 加载成功，恢复原始ScaleType
                        imageView.setScaleType(originalScaleType);
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);
        }
    }
}

/*
 * Static helpers around Fresco. They set images on SimpleDraweeViews from URLs, resource ids or
 * file paths, fetch a decoded bitmap to use as a plain View's background, and clear the pipeline's
 * memory caches. The loaders build a DraweeController with autoplay for animated images. Some also
 * build a hierarchy with placeholder and failure drawables. The boolean loaders report whether a
 * controller was set. Fresco has to be initialized before any of these run.
 */
package com.melredor.pdd.image;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melredor.pdd.R;
import com.melredor.pdd.util.StringUtils;

import java.util.concurrent.Executor;

public class ImageLoader  {

	public static void loadImage(SimpleDraweeView simpleDraweeView, String url, Context context){
		// Uses the list-page placeholder, centred without stretching.
		loadImageWithPlaceholder(simpleDraweeView, url, context, false);
	}

	public static void loadImageWithPlaceholder(SimpleDraweeView simpleDraweeView, String url, Context context, boolean bigSize){

		if(StringUtils.isBlankOrNull(url)) return;
		if(context == null) return;
		GenericDraweeHierarchy hierarchy;
		// Large images stretch the placeholder with FIT_XY; others keep it centred with
		// CENTER_INSIDE.
		if(bigSize){
			hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
					.setPlaceholderImage(R.drawable.small_loadpic_empty, ScalingUtils.ScaleType.FIT_XY)
					.setFailureImage(R.drawable.small_loadpic_empty, ScalingUtils.ScaleType.FIT_XY).build();
		}else{
			hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
					.setPlaceholderImage(R.drawable.small_loadpic_empty_listpage,ScalingUtils.ScaleType.CENTER_INSIDE)
					.setFailureImage(R.drawable.small_loadpic_empty_listpage, ScalingUtils.ScaleType.CENTER_INSIDE).build();
		}
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
		simpleDraweeView.setHierarchy(hierarchy);
		simpleDraweeView.setController(controller);
	}

	public static boolean loadImageWithListener(SimpleDraweeView simpleDraweeView, String url, Context context, ControllerListener listener){

		// On a blank URL or null context nothing is set and false is returned; the view's
		// hierarchy is never changed here.
		if(StringUtils.isBlankOrNull(url)) return false;
		if(context == null) return false;
		PipelineDraweeControllerBuilder drawee = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true);
		simpleDraweeView.setController(drawee.setControllerListener(listener).build());
		return true;

	}

	public static void loadResourceImage(SimpleDraweeView simpleDraweeView, int resourceID){

		// A zero id or a null view is ignored.
		if(resourceID == 0 || simpleDraweeView == null) return;
		// The id becomes the path of a URI in Fresco's local resource scheme.
		Uri uri = new Uri.Builder()
				.scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
				.path(String.valueOf(resourceID))
				.build();
		simpleDraweeView.setImageURI(uri);

	}

	public static boolean loadFileImage(SimpleDraweeView simpleDraweeView, String file){
		try {
			// Any exception while building or setting the controller makes the method return
			// false.
			if(StringUtils.isBlankOrNull(file)) return false;

			Uri uri = new Uri.Builder()
					.scheme(UriUtil.LOCAL_FILE_SCHEME)
					.path(file)
					.build();
			simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
					.setUri(uri)
					.setAutoPlayAnimations(true)
					.build());

			return true;
		} catch (Exception e) {

		}

		return false;
	}

	public static void loadResizedImage(SimpleDraweeView simpleDraweeView, String url, Context context, int width, int height){

		try {
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
					.setPlaceholderImage(R.drawable.small_loadpic_empty_listpage,
							ScalingUtils.ScaleType.CENTER_INSIDE)
					.setFailureImage(R.drawable.small_loadpic_empty_listpage,
							ScalingUtils.ScaleType.CENTER_INSIDE)
					.build();

			PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
					.setUri(url)
					.setAutoPlayAnimations(true);
			// The explicit request replaces the one built from setUri, so the decode is
			// downsampled toward width by height.
			ImageRequest request1 = buildResizedRequest(Uri.parse(url), width, height);

			builder.setImageRequest(request1);

			AbstractDraweeController controller = builder
					.setOldController(simpleDraweeView.getController())
					.build();

			simpleDraweeView.setHierarchy(hierarchy);
			simpleDraweeView.setController(controller);

		} catch (Exception e) {

		}

	}

	/**
	 * Returns null if building the request throws; the result also turns on progressive rendering
	 * and EXIF auto-rotation.
	 */
	public static ImageRequest buildResizedRequest(Uri uri, int resizeW, int resizeH){
		ImageRequest request = null;
		try {
			request = ImageRequestBuilder.newBuilderWithSource(uri)
					.setResizeOptions(new ResizeOptions(resizeW, resizeH))
					.setProgressiveRenderingEnabled(true)
					.setAutoRotateEnabled(true)
					.build();
		} catch (Exception e) {
		}
		return request;
	}

	//在下载完成后会将图片内存复制一份
	public static void setBackgroundFromUrl(Context ctx, String url, final View view, Executor executor){
		if(StringUtils.isBlankOrNull(url)) return;
		Uri uri = Uri.parse(url);
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();

		DataSource<CloseableReference<CloseableImage>> dataSource =
				imagePipeline.fetchDecodedImage(imageRequest, ctx);

		dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
			// Runs on the given executor.
			@Override
			public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
				// Only the final result is used; intermediate progressive results are ignored.
				if (!dataSource.isFinished()) {
					return;
				}

				CloseableReference<CloseableImage> imageReference = dataSource.getResult();
				if (imageReference != null) {
					// The clone holds its own reference while the bitmap is read; both references
					// are closed in finally.
					final CloseableReference<CloseableImage> closeableImageRef = imageReference.clone();
					try {
						CloseableImage image = closeableImageRef.get();

						if (image instanceof CloseableBitmap) {
							Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
							if (bitmap != null && !bitmap.isRecycled()) {
								// The copy is needed because the pipeline's bitmap can be freed
								// once the references close; the copy outlives them.
								bitmap = bitmap.copy(bitmap.getConfig(), false);
								if (view != null)
									view.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
						}
					} finally {
						imageReference.close();
						closeableImageRef.close();
					}
				}
			}

			@Override
			public void onFailureImpl(DataSource dataSource) {
				Throwable throwable = dataSource.getFailureCause();
				if (throwable != null) {
					Log.e("ImageLoader", "onFailureImpl = " + throwable.toString());
				}
			}
		}, executor);
	}

	public static void trimMemory(int level){
		// TRIM_MEMORY_MODERATE and higher levels such as TRIM_MEMORY_COMPLETE clear the memory
		// caches; lower levels such as TRIM_MEMORY_BACKGROUND leave them.
		if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE){
			try {
				ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
			} catch (Exception ex) {
			}
		}
	}

	public static void clearMemoryCache() {
		// Unlike trimMemory, this lets exceptions from the pipeline factory reach the caller.
		ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
	}



}

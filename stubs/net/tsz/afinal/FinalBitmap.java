// Stand-in for afinal's image loader (net.tsz.afinal.FinalBitmap). The loading is done by
// Picasso 2.5.2: into an ImageView as its image, into any other view as its background, with the
// configured loading and failure images and the configured number of loader threads.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.concurrent.Executors;

public class FinalBitmap {

    private final Context context;
    private int loadingImage;
    private int loadFailImage;
    private int threadSize = 3;
    private Picasso picasso;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadFailImage = resId;
        return this;
    }

    /** Picasso keeps its own disk cache (the HTTP cache); the size is not passed on. */
    public FinalBitmap configDiskCacheSize(int size) {
        return this;
    }

    public FinalBitmap configBitmapLoadThreadSize(int size) {
        threadSize = size;
        return this;
    }

    private synchronized Picasso picasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(context)
                    .executor(Executors.newFixedThreadPool(Math.max(1, threadSize))).build();
        }
        return picasso;
    }

    public void display(final View view, String uri) {
        if (uri == null || uri.length() == 0) {
            if (loadFailImage != 0) {
                setImage(view, context.getResources().getDrawable(loadFailImage));
            }
            return;
        }
        RequestCreator request = picasso().load(uri);
        if (loadingImage != 0) {
            request.placeholder(loadingImage);
        }
        if (loadFailImage != 0) {
            request.error(loadFailImage);
        }
        if (view instanceof ImageView) {
            request.into((ImageView) view);
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                setImage(view, new BitmapDrawable(view.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                setImage(view, errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                setImage(view, placeHolderDrawable);
            }
        };
        // Picasso holds targets weakly; the view keeps this one alive until the load ends.
        view.setTag(target);
        request.into(target);
    }

    private static void setImage(View view, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}

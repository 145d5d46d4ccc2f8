/*
 * Feeds a Gallery with banner images that repeat without end: setBanners stores the list and
 * refreshes, getCount reports Integer.MAX_VALUE, and getItem folds any position back into the list
 * with a modulo. getView reuses or creates a full-size, stretched AutoRecycleImageView, then
 * either hands the banner path to the application's bitmap loader or shows the default icon.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.BannerInfoNew;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.AutoRecycleImageView;
import com.jalmevik.R;

import java.util.List;

public class BannerGalleryAdapter extends BaseAdapter {

    private Context context;

    private List<BannerInfoNew> banners;

    public BannerGalleryAdapter(Context context) {
        this.context = context;
    }

    public void setBanners(List<BannerInfoNew> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The near-infinite count lets the user keep scrolling in both directions; getItem picks
        // the real banner.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        if (banners == null)
            return null;
        // Wraps the position, e.g. with 3 banners position 7 gives 7 % 3 = 1, the second banner;
        // the list must be non-empty here, since the modulo divides by its size.
        position = position % banners.size();
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Returns the unwrapped position, so repeats of the same banner get different ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoRecycleImageView imageView = null;
        if (convertView instanceof AutoRecycleImageView) {
            imageView = (AutoRecycleImageView) convertView;
        }
        if (imageView == null) {
            imageView = new AutoRecycleImageView(context);
            Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);
        }
        BannerInfoNew bannerInfoNew = (BannerInfoNew) getItem(position);
        if (!StringUtils.isEmpty(bannerInfoNew.path)) {
            BusApplication.instance2.bitmapLoader.display(imageView, bannerInfoNew.path);
        } else {
            imageView.setImageResource(R.drawable.icon_default);
        }
        return imageView;
    }

}

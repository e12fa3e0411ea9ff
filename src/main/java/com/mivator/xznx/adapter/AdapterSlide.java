/*
 * Feeds a banner pager. Each page is a new centre-cropped ImageView whose picture loads from a
 * fixed host prefix plus the slide's cover path. Leaving pages are removed and nothing is kept, so
 * a page shown again is built and loaded anew.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.model.ModelConsultingSlide;

import java.util.List;

/**
 * The banner's pages: one image per slide, its cover from the image host.
 */
public class AdapterSlide extends PagerAdapter {
	private Context mContext;
	private List<ModelConsultingSlide> mSlides;

	public AdapterSlide(Context context, List<ModelConsultingSlide> slides) {
		mContext = context;
		mSlides = slides;
	}

	@Override
	public int getCount() {
		return mSlides.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The ImageView itself is the key instantiateItem returns, so a page matches only its own
		// view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// getCover must be a path relative to the fixed host prefix it is appended to.
		BitmapDispalyHelper.displayImageFromIntent(image, "http://www.farm-info.example/" + mSlides.get(position).getCover());
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is simply dropped; a later visit creates and loads a new one.
		container.removeView((View) object);
	}
}

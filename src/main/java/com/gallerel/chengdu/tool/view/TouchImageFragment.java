/*
 * Shows one image from a URL. A spinning loading image runs while DownloaderImage fetches the
 * bitmap; then the spinner is hidden and the image shown. A tap on the image finishes the hosting
 * activity.
 */
package com.gallerel.chengdu.tool.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.gallerel.chengdu.tool.R;

public class TouchImageFragment extends Fragment {
	private View view;
	private TouchImageView imageView;
	private ImageView rorate_image;
	private String url="";
	
	
	public TouchImageFragment(){
	}

	/**
	 * The URL is also put in the arguments bundle, which onCreateView reads back. This lets it
	 * survive re-creation through the no-argument constructor.
	 */
	public TouchImageFragment(String url){
		this.url = url;
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		setArguments(bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is null if the no-argument constructor was used and no bundle was set.
		url = getArguments().getString("url");
		view = inflater.inflate(R.layout.activity_single_touchimageview, null);
		imageView = (TouchImageView) view.findViewById(R.id.touch_img);
		rorate_image = (ImageView) view.findViewById(R.id.rorate_image);
		
		final Animation animation = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.loading_anim);
		animation.setInterpolator(new LinearInterpolator());
		
		rorate_image.startAnimation(animation);
		DownloaderImage.downImage(url, new DownloaderImage.OnDownImageLinther() {
			
			@Override
			public void exception() {
			}
			
			@Override
			public void complete(Bitmap bitmapDraw) {
				imageView.setImageBitmap(bitmapDraw);
			}

			// Runs whether or not the download succeeded, so on failure the image view is shown
			// empty.
			@Override
			public void always() {
				rorate_image.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
		});
		
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		super.onActivityCreated(savedInstanceState);
	}
}

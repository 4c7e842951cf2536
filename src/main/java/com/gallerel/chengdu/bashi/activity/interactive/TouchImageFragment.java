/*
 * Shows one image from a URL in a TouchImageView, with a rotating spinner until loading ends. The
 * URL is kept in the fragment arguments and read back in onCreateView. ImageLoader's listener
 * hides the spinner and reveals the image view when loading completes, fails or is cancelled.
 * Tapping the image finishes the host activity.
 */
package com.gallerel.chengdu.bashi.activity.interactive;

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

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.view.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 缩放的图片。
 *
 */
public class TouchImageFragment extends Fragment {
	
	private View view;
	private TouchImageView imageView;
	private ImageView rorate_image;
	
	/**
	 * Starts empty; the value used for loading comes from the arguments in onCreateView.
	 */
	private String url ="";
	
	public TouchImageFragment() {
	}

	/**
	 * Also stores the URL in the arguments, so it survives when the system recreates the fragment
	 * through the no-argument constructor.
	 */
	public TouchImageFragment(String url) {
		this.url = url;
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		setArguments(bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read from the arguments rather than the field, which a recreated instance would not have
		// set.
		url = getArguments().getString("url");
		view = inflater.inflate(R.layout.activity_single_touchimageview, null);
		imageView = (TouchImageView) view.findViewById(R.id.touch_img);
		rorate_image = (ImageView)view.findViewById(R.id.rorate_image);
		// The linear interpolator makes the spinner turn at a constant speed.
		Animation animation = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.loading_anim);
		animation.setInterpolator(new LinearInterpolator());
		rorate_image.startAnimation(animation);
		
		ImageLoader.getInstance().displayImage(url,imageView,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The spinner also hides on failure, and the image view is shown without a loaded
				// bitmap.
				rorate_image.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Sets the decoded bitmap explicitly, then swaps the spinner for the image.
				imageView.setImageBitmap(loadedImage);
				rorate_image.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				rorate_image.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
		});
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registered here because onCreateView has already created imageView; a tap closes the
		// whole activity, not only this fragment.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		
		super.onActivityCreated(savedInstanceState);
	}
	
}

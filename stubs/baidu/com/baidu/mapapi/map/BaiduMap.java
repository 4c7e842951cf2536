/*
 * Keeps map state in plain fields. Status changes and the loaded callback are posted to the main
 * looper, so no listener hears of them until that looper runs.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Baidu map SDK: the map of a MapView. There is no renderer; it keeps what the
 * code gives it (overlays, info window, my-location data, listeners, map status) and tells the
 * listeners, on the main thread, when the map status changes and when a frame is "drawn".
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapDrawFrameCallback {
		void onMapDrawFrame(GL10 gl, MapStatus status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection(this);

	/** Beijing at level 12, the map's starting view. */
	MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
	private int mapType = MAP_TYPE_NORMAL;
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;

	private OnMarkerClickListener onMarkerClickListener;
	private OnMapStatusChangeListener onMapStatusChangeListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMapDoubleClickListener onMapDoubleClickListener;
	private OnMapLoadedCallback onMapLoadedCallback;
	private OnMapDrawFrameCallback onMapDrawFrameCallback;

	BaiduMap() {
	}

	public final Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	public final void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public final void animateMapStatus(MapStatusUpdate update) {
		// The SDK animates this move, but here the new status is applied at once, the same as
		// setMapStatus.
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		final MapStatus old = mapStatus;
		final MapStatus status = update.applyTo(old);
		if (status.zoom == old.zoom && status.target.latitude == old.target.latitude
				&& status.target.longitude == old.target.longitude) {
			return;
		}
		mapStatus = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = onMapStatusChangeListener;
				if (listener != null) {
					listener.onMapStatusChangeStart(old);
					listener.onMapStatusChange(status);
					listener.onMapStatusChangeFinish(status);
				}
				drawFrame();
			}
		});
	}

	private void drawFrame() {
		if (onMapDrawFrameCallback != null) {
			// The frame callback always gets a null GL10 here because nothing is rendered, while
			// the SDK passes its GL context.
			onMapDrawFrameCallback.onMapDrawFrame(null, mapStatus);
		}
	}

	public final void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final Projection getProjection() {
		return projection;
	}

	public final void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public final void hideInfoWindow() {
		this.infoWindow = null;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public final void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.myLocationConfiguration = configuration;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.onMapStatusChangeListener = listener;
	}

	public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.onMapLongClickListener = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	public final void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
		this.onMapDoubleClickListener = listener;
	}

	/** The map counts as loaded at once, so the callback follows on the main thread. */
	public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		this.onMapLoadedCallback = callback;
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (onMapLoadedCallback == callback) {
						callback.onMapLoaded();
						drawFrame();
					}
				}
			});
		}
	}

	public final void setOnMapDrawFrameCallback(OnMapDrawFrameCallback callback) {
		this.onMapDrawFrameCallback = callback;
	}
}

package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Baidu map SDK route planning: transit routes are worked out by the stand-in
 * server from its line data (GET /transit) and handed to the listener on the main thread.
 */
public class RoutePlanSearch {

	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		if (destroyed || option == null || option.from == null || option.to == null
				|| option.from.location == null || option.to.location == null) {
			return false;
		}
		// The city set on the option is not sent here. In the Baidu SDK, the transit plan is made
		// within that city.
		MapSearchServer.get("/transit", new Object[] {
				"from_lat", option.from.location.latitude, "from_lng", option.from.location.longitude,
				"to_lat", option.to.location.latitude, "to_lng", option.to.location.longitude,
				"policy", option.policy.name() }, new MapSearchServer.Answer() {
			@Override
			public void onAnswer(JSONObject json) {
				if (destroyed || listener == null) {
					return;
				}
				listener.onGetTransitRouteResult(toResult(json));
			}
		});
		return true;
	}

	private static TransitRouteResult toResult(JSONObject json) {
		TransitRouteResult result = new TransitRouteResult();
		if (json == null) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
			return result;
		}
		JSONArray routes = json.optJSONArray("routes");
		for (int i = 0; routes != null && i < routes.length(); i++) {
			JSONObject r = routes.optJSONObject(i);
			if (r == null) {
				continue;
			}
			TransitRouteLine line = new TransitRouteLine();
			line.distance = r.optInt("distance");
			line.duration = r.optInt("duration");
			line.starting = node(r.optJSONObject("starting"), null);
			line.terminal = node(r.optJSONObject("terminal"), null);
			JSONArray steps = r.optJSONArray("steps");
			for (int j = 0; steps != null && j < steps.length(); j++) {
				JSONObject s = steps.optJSONObject(j);
				if (s == null) {
					continue;
				}
				TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep();
				try {
					step.stepType = TransitRouteLine.TransitStep.TransitRouteStepType.valueOf(s.optString("type"));
				} catch (IllegalArgumentException e) {
					step.stepType = TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
				}
				step.instructions = s.optString("instructions", "");
				step.distance = s.optInt("distance");
				step.duration = s.optInt("duration");
				JSONArray points = s.optJSONArray("wayPoints");
				for (int k = 0; points != null && k < points.length(); k++) {
					JSONArray p = points.optJSONArray(k);
					if (p != null && p.length() >= 2) {
						step.wayPoints.add(new LatLng(p.optDouble(0), p.optDouble(1)));
					}
				}
				step.entrance = node(s.optJSONObject("entrance"),
						step.wayPoints.isEmpty() ? null : step.wayPoints.get(0));
				step.exit = node(s.optJSONObject("exit"),
						step.wayPoints.isEmpty() ? null : step.wayPoints.get(step.wayPoints.size() - 1));
				if (step.stepType != TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
					VehicleInfo vehicle = new VehicleInfo();
					vehicle.setTitle(s.optString("title", ""));
					vehicle.setPassStationNum(s.optInt("passStationNum"));
					step.vehicleInfo = vehicle;
				}
				line.steps.add(step);
			}
			if (line.starting == null || line.starting.getLocation() == null) {
				line.starting = node(null, line.steps.isEmpty() ? null : line.steps.get(0).entrance.getLocation());
			}
			if (line.terminal == null || line.terminal.getLocation() == null) {
				line.terminal = node(null, line.steps.isEmpty() ? null
						: line.steps.get(line.steps.size() - 1).exit.getLocation());
			}
			result.routeLines.add(line);
		}
		result.error = result.routeLines.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		return result;
	}

	/** A route node from {"title","lat","lng"}; the fallback location when it has none. */
	private static RouteNode node(JSONObject o, LatLng fallback) {
		RouteNode node = new RouteNode();
		if (o != null) {
			node.setTitle(o.optString("title", null));
			if (!o.isNull("lat") && !o.isNull("lng")) {
				node.setLocation(new LatLng(o.optDouble("lat"), o.optDouble("lng")));
			}
		}
		if (node.getLocation() == null) {
			node.setLocation(fallback);
		}
		return node;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}

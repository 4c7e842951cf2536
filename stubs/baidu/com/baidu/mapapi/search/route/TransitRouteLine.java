package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK: one transit route, as a list of walking and riding steps.
 * Distances are in metres, durations in seconds.
 */
public class TransitRouteLine {

	int distance;
	int duration;
	RouteNode starting;
	RouteNode terminal;
	List<TransitStep> steps = new ArrayList<TransitStep>();

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<TransitStep> getAllStep() {
		return steps;
	}

	public static class TransitStep {

		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WAKLING
		}

		TransitRouteStepType stepType;
		String instructions;
		int distance;
		int duration;
		RouteNode entrance;
		RouteNode exit;
		VehicleInfo vehicleInfo;
		List<LatLng> wayPoints = new ArrayList<LatLng>();

		public TransitRouteStepType getStepType() {
			return stepType;
		}

		public String getInstructions() {
			return instructions;
		}

		public int getDistance() {
			return distance;
		}

		public int getDuration() {
			return duration;
		}

		public RouteNode getEntrance() {
			return entrance;
		}

		public RouteNode getExit() {
			return exit;
		}

		/** Null for a walking step. */
		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}
}

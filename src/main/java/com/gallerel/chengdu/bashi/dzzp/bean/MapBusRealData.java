/*
 * Holds one real-time bus reading for a map: bus number, remaining distance and step texts, the
 * current stop and its GPS number, a video link and a line view number.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

public class MapBusRealData {
	/**
	 * busNumber : 54921
	 * arriveTime : 剩余0.0km
	 * arriveSteps : 剩余步数：10步
	 * currentStep : 劼人南路一段
	 * currentStepGpsNumber : 606
	 * picurl : null 视频地址
	 */

	private String busNumber;
	private String arriveTime;
	private String arriveSteps;
	private String currentStep;
	private String currentStepGpsNumber;
	/**
	 * Has no accessor of its own name; getVideoUrl and setVideoUrl read and write it.
	 */
	private String picurl;
	/**
	 * An int, so it reads 0 until setLineViewNuber is called.
	 */
	private int lineViewNuber;

	public String getArriveTime() {
		return arriveTime;
	}

	public String getVideoUrl() {
		return picurl;
	}

	public void setVideoUrl(String videoUrl) {
		this.picurl = videoUrl;
	}
	public String getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getArriveSteps() {
		return arriveSteps;
	}

	public void setArriveSteps(String arriveSteps) {
		this.arriveSteps = arriveSteps;
	}

	public String getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(String currentStep) {
		this.currentStep = currentStep;
	}

	public String getCurrentStepGpsNumber() {
		return currentStepGpsNumber;
	}

	public void setCurrentStepGpsNumber(String currentStepGpsNumber) {
		this.currentStepGpsNumber = currentStepGpsNumber;
	}

	public int getLineViewNuber() {
		return lineViewNuber;
	}

	public void setLineViewNuber(int lineViewNuber) {
		this.lineViewNuber = lineViewNuber;
	}

}

package com.gallerel.chengdu.bashi.view.swipe;

/**
 * Contained within is a set of enums which affect behavior.
 * 
 * Mode - Determines if only one or multiple items can be open at once.
 */
public class Attributes {
	public static enum Mode {
		Single, Multiple
	}

}

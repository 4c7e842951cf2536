/*
 * Expands four colour counts into a flat list of flower codes, with purple as 1, blue 2, red 3 and
 * green 4, each code repeated count times in that order. For example, (2, 0, 1, 0) gives [1, 1,
 * 3].
 */
package com.quararex.bashi.me.datas;

import java.util.ArrayList;

public class FlowersUtils {

	public static ArrayList<Integer> addFlowersFlag(int purpleNumber,
			int blueNumber, int redNumber, int greenNumber) {
		ArrayList<Integer> flowerList = new ArrayList<Integer>();
		int index = 1;
		flowerList = addNumber(purpleNumber, flowerList, index);
		index++;
		flowerList = addNumber(blueNumber, flowerList, index);
		index++;
		flowerList = addNumber(redNumber, flowerList, index);
		index++;
		return addNumber(greenNumber, flowerList, index);
	}

	/**
	 * Appends index number times to the list it is given and returns the same list; zero or
	 * negative counts add nothing.
	 */
	public static ArrayList<Integer> addNumber(int number,
			ArrayList<Integer> list, int index) {
		if (number != 0) {
			for (int i = 0; i < number; i++) {
				list.add(index);
			}
			return list;
		} else {
			return list;
		}
	}

}

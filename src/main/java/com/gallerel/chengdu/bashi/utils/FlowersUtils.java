package com.gallerel.chengdu.bashi.utils;

import java.util.ArrayList;

/**
 * Expands four flower counts into a flat list of codes 1 to 4 in the order purple, blue, red,
 * green. For example, (2, 0, 1, 0) yields [1, 1, 3].
 */
public class FlowersUtils {

    public static ArrayList<Integer> addFlowersFlag(int purple, int blue , int red, int green) {
        ArrayList<Integer> flowerList = new ArrayList<Integer>();
        int index = 1;
        flowerList = addNumber(purple, flowerList,index);
        index++;
        flowerList = addNumber(blue, flowerList,index);
        index++;
        flowerList = addNumber(red, flowerList,index);
        index++;
        flowerList = addNumber(green, flowerList,index);
        return flowerList;
    }

    /**
     * Adds index to the list number times and returns that same list. Zero or negative counts add
     * nothing.
     */
    public static ArrayList<Integer> addNumber(int number, ArrayList<Integer> list, int index) {
        if (number == 0) {
            return list;
        } else {
            for(int i = 0;i< number ;i++)
            {
                list.add(index);
            }
            return list;
        }
    }
}

/*
 * Formats a second count as minutes, colon, two-digit seconds: 125 gives "2:05".
 */
package com.gallerel.chengdu.bashi.music.util;

public class Helper
{
    public static String secondsToString( int seconds )
    {
        int t = seconds % 60;
        String sec = t < 10 ? "0" + t : Integer.toString( t );

        return Integer.toString( seconds / 60 ) + ":" + sec;
    }
}

/*
 * Turns a distance in meters into a "距你 …" label and styles it inside a TextView. getDistance
 * picks meters or kilometers, and transformDistanceStr gives the prefix and unit one text style
 * and the number another.
 */
package com.gallerel.chengdu.bashi.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.gallerel.chengdu.bashi.R;

import java.text.DecimalFormat;

public class DistanceUtils {
	public static void transformDistanceStr(double distance,Context context,TextView tv) {
		String mIndexThree;
		mIndexThree = "距你 " + getDistance(distance);
		SpannableString styledText1 = new SpannableString(mIndexThree);

		// Characters 0 and 1 are "距你". The space at index 2 opens the second-style run that holds
		// the number.
		styledText1.setSpan(new TextAppearanceSpan(context, R.style.new_district_vote_people_textStyle1), 0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A trailing '里' means the two-character unit 公里, so the unit span covers the last two
		// characters; otherwise the unit is the single character 米. For "距你 850 米" (length 8),
		// style 2 covers indexes 2 to 7 and style 1 covers 7 to 8.
		if (mIndexThree.charAt(mIndexThree.length()-1) == '里') {
			styledText1.setSpan(new TextAppearanceSpan(context, R.style.new_district_vote_people_textStyle2), 2,
					mIndexThree.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			styledText1.setSpan(new TextAppearanceSpan(context, R.style.new_district_vote_people_textStyle1),
					mIndexThree.length() - 2, mIndexThree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}else{
			styledText1.setSpan(new TextAppearanceSpan(context, R.style.new_district_vote_people_textStyle2), 2,
					mIndexThree.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			styledText1.setSpan(new TextAppearanceSpan(context, R.style.new_district_vote_people_textStyle1),
					mIndexThree.length() - 1, mIndexThree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(styledText1, BufferType.SPANNABLE);
		
	}
	
	public static String getDistance(double distance) {
		// Exactly 1000 stays in meters. Above that, 1530 becomes 1.53, which formats as "1.5 公里".
		if (distance > 1000) {
			double test = distance / 1000;
			DecimalFormat df = new DecimalFormat("#.0");
			String num = String.valueOf(df.format(test));
			return new StringBuilder(num)
					.append(" 公里").toString();
		} else {
			// "#" drops the fraction, so 850.6 gives "851 米" under DecimalFormat's default
			// half-even rounding.
			DecimalFormat df = new DecimalFormat("#");
			String num = String.valueOf(df.format(distance));
			return new StringBuilder(num)
					.append(" 米").toString();
		}
	}
}

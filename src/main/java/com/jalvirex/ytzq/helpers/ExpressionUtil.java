/*
 * Turns chat text into a SpannableString that shows each face tag as its image. The caller's regex
 * must match whole tags with a colon before the number and exactly one closing character after it.
 */
package com.jalvirex.ytzq.helpers;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

	/**
	 * Covers each match of regex, a tag such as "[face:7]", with the image of face 7
	 * (Constants.mImageIds). The text itself is kept; tags naming no face stay plain text. Null text
	 * gives an empty string.
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannableString = new SpannableString(StringHelper.ensure(text));
		Matcher matcher = Pattern.compile(regex).matcher(spannableString);
		while (matcher.find()) {
			String tag = matcher.group();
			// The number lies between the first ':' and the last character, so "[face:7]" gives 7.
			// A tag with no digits there makes parseInt throw NumberFormatException, which ends
			// the whole call.
			int index = Integer.parseInt(tag.substring(tag.indexOf(':') + 1, tag.length() - 1));
			if (index < Constants.mImageIds.length) {
				ImageSpan imageSpan = new ImageSpan(context, Constants.mImageIds[index]);
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the tag out of the
				// image span.
				spannableString.setSpan(imageSpan, matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}

/*
 * Holds app-wide static data: a shared, mutable map of per-product tab switches and the fixed
 * table of face images that ExpressionUtil indexes by face number. The image array has 50 entries,
 * f0 to f49, so valid face numbers run from 0 to 49, and its order must match the numbers written
 * in message text.
 */
package com.jalvirex.ytzq.helpers;

import com.jalvirex.ytzq.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static members; no instance is needed.
 */
public class Constants {

	/**
	 * Per-product tab switches read by SlideTabHost: key "proudct_tab" + tab index, value "0" when
	 * that tab has no content. Empty by default, so every tab may be shown.
	 */
	public static Map<String, String> PRODUCT_MAP = new HashMap<String, String>();

	/**
	 * The face images; index N is the face written as "[face:N]".
	 */
	public static final int[] mImageIds = { R.drawable.f0, R.drawable.f1, R.drawable.f2, R.drawable.f3,
			R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9,
			R.drawable.f10, R.drawable.f11, R.drawable.f12, R.drawable.f13, R.drawable.f14, R.drawable.f15,
			R.drawable.f16, R.drawable.f17, R.drawable.f18, R.drawable.f19, R.drawable.f20, R.drawable.f21,
			R.drawable.f22, R.drawable.f23, R.drawable.f24, R.drawable.f25, R.drawable.f26, R.drawable.f27,
			R.drawable.f28, R.drawable.f29, R.drawable.f30, R.drawable.f31, R.drawable.f32, R.drawable.f33,
			R.drawable.f34, R.drawable.f35, R.drawable.f36, R.drawable.f37, R.drawable.f38, R.drawable.f39,
			R.drawable.f40, R.drawable.f41, R.drawable.f42, R.drawable.f43, R.drawable.f44, R.drawable.f45,
			R.drawable.f46, R.drawable.f47, R.drawable.f48, R.drawable.f49 };
}

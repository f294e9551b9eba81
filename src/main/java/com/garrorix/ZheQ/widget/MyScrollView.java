/*
 * A plain ScrollView subclass that adds only the constructor used for XML inflation.
 */
package com.garrorix.ZheQ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public MyScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}

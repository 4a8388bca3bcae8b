/*
 * Declares setup calls that return RiseNumberTextView for chaining, an end callback, and start.
 */
package com.ui.widget;

public interface RiseNumberBase {

	public RiseNumberTextView setDuration(long duration);

	public void setOnEnd(RiseNumberTextView.EndListener callback);

	public void start();

	public RiseNumberTextView withNumber(int number);

}

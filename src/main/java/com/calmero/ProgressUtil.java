/*
 * Shows, retitles and dismisses non-cancelable progress dialogs while tolerating failure. Each
 * show overload catches any exception and returns null instead of throwing. setText and dismiss
 * accept that null, so callers can chain them without their own checks.
 */
package com.calmero;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

	public static ProgressDialog show(Context context, String title, String text) {
		ProgressDialog pd = null;
		try
		{
			pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(text);
			pd.setCancelable(false);
			pd.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}
	
	/**
	 * Like the String overload, but resolves title and message from resource ids; an unknown id
	 * throws, which is caught and yields null.
	 */
	public static ProgressDialog show(Context context, int _resTitle, int _resText) {
		ProgressDialog pd = null;
		try
		{
			pd = new ProgressDialog(context);
			pd.setTitle(_resTitle);
			pd.setMessage(context.getText(_resText));
			pd.setCancelable(false);
			pd.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}
	
	public static void setText(ProgressDialog pd, String title, String text) {
		if (pd != null) {
			if (title != null)
				pd.setTitle(title);
			
			if (text != null)
				pd.setMessage(text);
		}
	}
	
	public static void dismiss(ProgressDialog pd) {
		// Skips dialogs that are already hidden or have no window; any exception from dismiss is
		// only printed.
		if (pd != null && pd.isShowing() && pd.getWindow()!=null)
		{
			try
			{
				pd.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static ProgressDialog show(Context context, int _resTitle, int _resText, DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog pd = null;
		try
		{
			pd = new ProgressDialog(context);
			pd.setTitle(_resTitle);
			pd.setMessage(context.getText(_resText));
			pd.setCancelable(false);
			// setCancelable(false) keeps the back key from cancelling, so this listener runs when
			// cancel is called in code.
			pd.setOnCancelListener(cancelListener);
			pd.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}
	
	public static void setText(ProgressDialog pd, String title, String text, DialogInterface.OnCancelListener cancelListener) {
		if (pd != null) {
			
			// A null listener keeps the one already set, just as a null title or text keeps the
			// current value.
			if (cancelListener != null)
				pd.setOnCancelListener(cancelListener);
			
			if (title != null)
				pd.setTitle(title);
			
			if (text != null)
				pd.setMessage(text);
		}
	}
}

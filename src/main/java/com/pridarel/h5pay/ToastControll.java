/*
 * Shows a short toast of the given text in the given context.
 */
package com.pridarel.h5pay;

import android.content.Context;
import android.widget.Toast;

public class ToastControll 
{
	public static void showToast(String text,Context context){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

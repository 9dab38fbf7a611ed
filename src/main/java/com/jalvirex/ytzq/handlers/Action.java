/*
 * Callback with one method that receives the dialog it acts on.
 */
package com.jalvirex.ytzq.handlers;

import android.content.DialogInterface;

/**
 * 弹出框的确定操作接口 
 */
public interface Action {
	
	void execute(DialogInterface dialog);

}

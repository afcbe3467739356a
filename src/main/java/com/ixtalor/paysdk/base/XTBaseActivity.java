/*
 * Base activity that creates a ConfigUtils in onCreate and resolves layout, view id, drawable,
 * string and color resources by name through XTInflaterUtils.
 */
package com.ixtalor.paysdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * 
 * 通用Activity
 */
public class XTBaseActivity extends Activity {
	/**
	 * Assigned in onCreate, so it stays null until a subclass has called super.onCreate.
	 */
	public ConfigUtils mConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = new ConfigUtils(this);
	}

	protected int getLayout(String str){
		return XTInflaterUtils.getLayout(this, str);
	};

	protected int getId(String str){
		return XTInflaterUtils.getId(this, str);
	};

	protected int getDrawable(String str){
		return XTInflaterUtils.getDrawable(this, str);
	};

	protected int getString(String str){
		return XTInflaterUtils.getString(this, str);
	};

	/**
	 * Resolves the name to a string resource id first, then returns the text itself.
	 */
	protected String getResString(String str){
		return getResources().getString(getString(str));
	};

	protected int getColor(String str){
		return XTInflaterUtils.getColor(this, str);
	}
}

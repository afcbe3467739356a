/*
 * Base DialogFragment that resolves layouts, ids, drawables and other resources by name through
 * XTInflaterUtils, using the host activity. It adds itself to a FragmentManager through
 * showDialog. onCreate builds a ConfigUtils for the activity and dismisses any instance the system
 * recreates from saved state.
 */
package com.ixtalor.paysdk.base;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * 
 *通用DialogFragment
 */
public class XTBaseDialog extends DialogFragment {
	/**
	 * Assigned in onCreate, so it is null until the fragment has been created.
	 */
	public ConfigUtils mConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = new ConfigUtils(getActivity());
		// 系统重建（旋转、进程恢复）的对话框没有调用方传入的上下文和回调，直接关闭，由宿主按需重新显示
		if (savedInstanceState != null) {
			dismissAllowingStateLoss();
		}
	}

	protected int getLayout(String str){
		return XTInflaterUtils.getLayout(getActivity(), str);
	};

	protected int getId(String str){
		return XTInflaterUtils.getId(getActivity(), str);
	};

	protected int getDrawable(String str){
		return XTInflaterUtils.getDrawable(getActivity(), str);
	};

	protected int getAnim(String str){
		return XTInflaterUtils.getAnim(getActivity(), str);
	};

	protected int getStyle(String str){
		return XTInflaterUtils.getStyle(getActivity(), str);
	};

	/**
	 * Returns the resource id of the named string, not its text; getResString turns that id into
	 * text.
	 */
	protected int getString(String str){
		return XTInflaterUtils.getString(getActivity(), str);
	};
	
	protected String getResString(String str){
		return getResources().getString(getString(str));
	};

	protected int getColor(String str){
		return XTInflaterUtils.getColor(getActivity(), str);
	}

	public void showDialog(FragmentManager manager, String tag) {
		showDialog(manager, tag, null);
	}

	
	/**
	 * An existing fragment under the same tag is removed only if it is visible. When args are
	 * non-null they are set before the add. Commits allow state loss so that a call after state
	 * saving does not throw. The dialog is dismissed at once if the host activity is already
	 * finishing, and any exception is logged and swallowed.
	 */
	public void showDialog(FragmentManager manager, String tag, Bundle args) {
		try {
			Fragment fragment = manager.findFragmentByTag(tag);
			if(fragment != null && fragment.isVisible()){
				manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
			if(args != null){
				setArguments(args);
			}
			manager.beginTransaction().add(this, tag).show(this).commitAllowingStateLoss();
			if (getActivity().isFinishing()) {
			    dismissAllowingStateLoss();
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	
	
}

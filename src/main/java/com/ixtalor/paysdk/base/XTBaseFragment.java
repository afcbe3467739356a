/*
 * Base Fragment that turns resource names into resource ids through XTInflaterUtils, using the
 * host activity as the context for each lookup. Each helper therefore needs the fragment to be
 * attached, since getActivity() supplies that context.
 */
package com.ixtalor.paysdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * 
 * 通用Fragment
 */
public class XTBaseFragment extends Fragment {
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
	 * Returns the id of the named string resource, not the string itself.
	 */
	protected int getString(String str){
		return XTInflaterUtils.getString(getActivity(), str);
	};
	
	protected int getColor(String str){
		return XTInflaterUtils.getColor(getActivity(), str);
	}

	/**
	 * Defers to Fragment's default, so a subclass that needs a view must override this.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}
}

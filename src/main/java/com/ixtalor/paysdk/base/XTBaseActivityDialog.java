/*
 * Base activity shown as a centred, dialog-sized window. onCreate inflates the layout that the
 * subclass names through XTInflaterUtils and then calls initData. onNewIntent swaps in the new
 * intent and calls initData again. onStart sizes the window before the activity becomes visible,
 * and subclasses find views by resource name rather than by generated id.
 */
package com.ixtalor.paysdk.base;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

/***
 * 
 * 通用Activity继承
 */
public abstract class XTBaseActivityDialog extends XTBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(XTInflaterUtils.getLayout(this, getLayoutRes()));
		initData();
    }

	/**
	 * Returning false without calling super reports every key as unhandled, so none of Activity's
	 * default key handling runs here.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return false;
    }
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData so that getIntent() inside initData returns the new
        // intent, not the one the activity started with.
        setIntent(intent);
        initData();
    }

	@Override
	protected void onStart() {
		 Window window =getWindow();
		    WindowManager windowManager=window.getWindowManager();
		    Point point=new Point();
		    windowManager.getDefaultDisplay().getSize(point);
		    // In landscape the width becomes 0.88 of the short side, e.g. 1920x1080 gives
		    // 1080*0.8*1.1 = 950. In portrait it becomes 0.9 of the width, e.g. 1080 gives 972.
		    if (point.x>=point.y) {
		      window.getAttributes().width= (int) (point.y*0.8f*1.1);
		    }else {
		      window.getAttributes().width= (int) (point.x*0.9f);
		    }
		    window.setGravity(Gravity.CENTER);
		    super.onStart();
	}

    protected abstract String getLayoutRes();
    
    protected abstract void initData();
    
    @Override
	public void finish() {
		// Passing 0, 0 suppresses the transition animation when the activity closes.
		this.overridePendingTransition(0, 0);
		super.finish();
	}

    protected <T extends View> T findViewById(String id) {
		return super.findViewById(XTInflaterUtils.getId(this, id));
	};
}

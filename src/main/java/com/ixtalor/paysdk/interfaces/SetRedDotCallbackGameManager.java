/*
 * Keeps one shared registry of red-dot refresh callbacks and passes a refresh signal on to them.
 * Each callback is stored in two places: a list, used to notify every registrant in order, and a
 * map keyed by the callback's runtime class name, used to notify a single registrant by class.
 * Registration and removal update the list and the map together, and all callers reach the same
 * state through getInstance.
 */
package com.ixtalor.paysdk.interfaces;

import com.ixtalor.paysdk.callback.SetRedDotGameCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SetRedDotCallbackGameManager {
    /**
     * Created on the first getInstance call and shared by every later call.
     */
    private static SetRedDotCallbackGameManager setRedDotCallbackManager;
    private List<SetRedDotGameCallback> setRedDotCallbacks = new ArrayList();
    /**
     * Holds one entry per class name, so registering a second callback of the same class replaces
     * the entry here while both instances stay in the list.
     */
    private Map<String, SetRedDotGameCallback> setRedDotCallbackMaps = new HashMap();

    public static SetRedDotCallbackGameManager getInstance() {
        if (setRedDotCallbackManager == null) {
            synchronized (SetRedDotCallbackGameManager.class) {
                if (setRedDotCallbackManager == null) {
                    setRedDotCallbackManager = new SetRedDotCallbackGameManager();
                }
            }
        }
        return setRedDotCallbackManager;
    }

    public void OnUpateGameRefresh() {
        Iterator<SetRedDotGameCallback> it = this.setRedDotCallbacks.iterator();
        while (it.hasNext()) {
            it.next().setOnUpateGameRefresh();
        }
    }

    /**
     * Looks up cls.getName(), so cls must be the callback's exact runtime class; passing a
     * superclass or an interface finds no entry and calls nothing.
     */
    public void OnUpateGameRefresh(Class cls) {
        if (this.setRedDotCallbackMaps.containsKey(cls.getName())) {
            this.setRedDotCallbackMaps.get(cls.getName()).setOnUpateGameRefresh();
        }
    }

    public void setSetRedDotCallback(SetRedDotGameCallback setRedDotGameCallback) {
        this.setRedDotCallbacks.add(setRedDotGameCallback);
        this.setRedDotCallbackMaps.put(setRedDotGameCallback.getClass().getName(), setRedDotGameCallback);
    }

    public void removeSetRedDotCallback(SetRedDotGameCallback setRedDotGameCallback) {
        if (this.setRedDotCallbacks.contains(setRedDotGameCallback)) {
            this.setRedDotCallbacks.remove(setRedDotGameCallback);
            this.setRedDotCallbackMaps.remove(setRedDotGameCallback.getClass().getName());
        }
    }
}

/*
 * Holds a single, lazily created instance that stores one anti-addiction callback, which the alert
 * dialog's buttons read on each tap. setCallback replaces any earlier callback.
 */
package com.ixtalor.paysdk.addiction;

public class AntiAddictionHelper {
    /**
     * volatile makes the fully built instance visible to other threads in the double-checked
     * getInstance.
     */
    private static volatile AntiAddictionHelper helper = null;
    private AntiAddictionHelper() {}
    public static AntiAddictionHelper getInstance() {
        if (helper == null) {
            // The second null check under the class lock keeps two threads that both saw null from
            // each creating an instance.
            synchronized (AntiAddictionHelper.class) {
                if (helper == null) {
                    helper = new AntiAddictionHelper();
                }
            }
        }
        return helper;
    }
    private IAntiAddictionCallback callback;
    public void setCallback(IAntiAddictionCallback callback) {
        this.callback = callback;
    }

    public IAntiAddictionCallback getCallback() {
        return callback;
    }
}

/*
 * Empty class: only a public no-argument constructor, with no state or behaviour.
 */
package com.ixtalor.paysdk.utils;

/**
 * 设备管理
 */
public class DeviceManager {

    public DeviceManager() {
    }
}

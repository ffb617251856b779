/*
 * Stand-in for the Bilibili game SDK (a sign-in and billing service that can't be had here).
 */
package com.base.commonlib.device;

/** The device settings handed to init; the stand-in needs none. */
public class DeviceConfig {
}

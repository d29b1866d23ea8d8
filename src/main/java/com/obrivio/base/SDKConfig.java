/*
 * Interface fields are implicitly static final constants giving the debug flag and SDK version.
 */
package com.obrivio.base;

import com.obrivio.a.l;

public interface SDKConfig {
    public boolean DEBUG = false;
    public String SDK_VERSION_NAME = l.gy;
	public int SDK_VRESION_CODE = 338;
}

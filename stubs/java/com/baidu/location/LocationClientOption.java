/*
 * Stand-in for the Baidu location SDK's client options (a device service): kept, not acted on.
 */
package com.baidu.location;

public class LocationClientOption {
	private boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}

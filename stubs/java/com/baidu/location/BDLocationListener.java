/*
 * Stand-in for the location SDK's listener (outside code no registry serves): the callbacks the
 * home screen implements.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}

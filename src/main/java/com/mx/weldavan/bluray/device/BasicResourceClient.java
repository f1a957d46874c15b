/*
 * Resource client whose callbacks do nothing: it declines every request to give up a held
 * resource, and the constructor discards clientName.
 */
package com.mx.weldavan.bluray.device;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

public class BasicResourceClient implements ResourceClient {
	public BasicResourceClient(String clientName) {
	}

	public void notifyRelease(ResourceProxy proxy) {
		// Do nothing
	}

	public void release(ResourceProxy proxy) {
		// Do nothing
	}

	public boolean requestRelease(ResourceProxy proxy, Object requestData) {
		return false;
	}
}

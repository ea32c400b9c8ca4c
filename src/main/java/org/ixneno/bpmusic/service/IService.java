/*
 * A bound client gets the running MediaService from the binder returned by onBind.
 */
package org.ixneno.bpmusic.service;

public interface IService {

	MediaService getService();
	

}

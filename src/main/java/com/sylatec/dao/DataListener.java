/*
 * Callbacks a DAO sends to observers after list, detail, edit, add or error events.
 */
package com.sylatec.dao;

public interface DataListener {
	public void notifyDataSetUpdated();
	public void notifyDetailDataSetUpdated();
	public void notifyDataEdited();
	public void notifyDataAdded();
	public void notifyError();

}

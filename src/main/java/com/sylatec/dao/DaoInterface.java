/*
 * Generic contract for a listener-driven data-access object, with L as the listener type and B as
 * the bean type; reads and writes return nothing and report back through the notify methods.
 */
package com.sylatec.dao;

public interface DaoInterface <L,B>{
	public void addListner(L object);
	public void removeListner(L object);
	public void notifyErrorListener();
	public void notifyDataListeners();
	public void notifyDataDetailListners();
	public void notifyDataUpdateListener();
	public void notifyDataAddListener();
	public void getData(int page, int limit);
	public void getDetailData(String param);
	public void searchData(int page,int limit, String query,String filterName,String stringToBeSearched);
	public void update(B object);
	public void create(B object);
}

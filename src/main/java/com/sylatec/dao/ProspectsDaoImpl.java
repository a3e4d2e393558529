/*
 * Singleton that sends prospect-related REST requests through HttpAsyncClient and turns the
 * asynchronous JSON replies into shared state and listener callbacks. Each request method hands
 * one of five prebuilt response handlers to the client. List replies are appended to data, detail
 * replies fill detailData, and write replies are judged by their "status" field. Registered
 * DataListeners then get notifyDataSetUpdated, notifyDetailDataSetUpdated, notifyDataAdded,
 * notifyDataEdited or notifyError, and after an error they can read getErrorObject. A successful
 * addProspect reply clears detailData and then fetches the new prospect by the id the server
 * returns.
 */
package com.sylatec.dao;

import android.content.Context;
import android.content.DialogInterface;

import com.sylatec.beans.AddressInfoBean;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.beans.activities.ActivitiesDetailBean;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.beans.prospect.ProspectBean;
import com.sylatec.beans.prospect.ProspectDetailsBean;
import com.sylatec.beans.prospect.ProspectsListItemBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.network.HttpAsyncClient;
import com.sylatec.utility.DialogsUtility;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProspectsDaoImpl implements DaoInterface<DataListener,ContactDetailBean>{

	/**
	 * Created eagerly when the class loads, so getInstance hands out this object from the first
	 * call.
	 */
	private static ProspectsDaoImpl instance = new ProspectsDaoImpl();
	/**
	 * A copy-on-write list lets the notify loops run over a snapshot, so a listener that adds or
	 * removes itself inside a callback does not throw ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<DataListener> listeners = new CopyOnWriteArrayList<DataListener>();
	/**
	 * Prospect rows from list replies; each successful reply appends to it, and nothing in this
	 * class clears it.
	 */
	private ArrayList<ProspectsListItemBean> data;
	/**
	 * The last error body, set by each handler's JSONObject failure path and by notifyStatusError,
	 * for listeners to read once notifyError fires.
	 */
	private JSONObject errorObject;
	/**
	 * Aggregated detail of one prospect, filled by detailsResponceHandler and cleared by the post
	 * handler before it fetches a newly created prospect.
	 */
	private ProspectBean detailData;

	/**
	 * Write handlers differ only in their success callback: put fires notifyDataEdited, postSub
	 * fires notifyDataAdded, and post also re-fetches details.
	 */
	private JsonHttpResponseHandler  detailsResponceHandler,putResponceHandler,postResponceHandler,responceHandler,postSubResponceHandler;

	private String postResponseData,postSubResponseHandler;
	private String putResponseData;
	/**
	 * Context from the most recent write call; showError uses it to show its dialog.
	 */
	private Context ct;
	public static ProspectsDaoImpl getInstance() {
		if (instance==null) {
			instance = new ProspectsDaoImpl();
		}
		return instance;
	}
	/**
	 * Each handler is built once here and shared by every request of its kind, so overlapping
	 * requests report through the same listeners with nothing to tell them apart.
	 */
	private ProspectsDaoImpl() {
		data = new ArrayList<ProspectsListItemBean>();
		initResponceHandler();
		detailData = new ProspectBean();
		initDetailsRespoceHandler();
		postResponseData = "";
		initPostResponceHandler();
		putResponseData = "";
		initPutResponceHandler();
		postSubResponseHandler = "";
		initpostSubResponceHandler();
	}

	/**
	 * Uses postSubResponceHandler, so a successful reply only fires notifyDataAdded and does not
	 * refresh detailData.
	 */
	public void addActivity (ActivitiesDetailBean data,Context c)
	{
		ct = c;
		HttpAsyncClient.getInstance().addActivity(DAXRestAPIContants.getActivityURL(), data, postSubResponceHandler,c);				
	}
	/**
	 * Goes through putResponceHandler, so success is reported as notifyDataEdited.
	 */
	public void editAddress (AddressInfoBean data,Context c)
	{
		ct = c;
		HttpAsyncClient.getInstance().editAddress(DAXRestAPIContants.getPostalAddressURL(), data, putResponceHandler,c);				
	}	
	public void addAddress (AddressInfoBean data,ArrayList<String> purpose,Context c)
	{
		ct = c;
		HttpAsyncClient.getInstance().addAddress(DAXRestAPIContants.getPostalAddressURL(), data, purpose,postSubResponceHandler,c);				
	}
	public void editProspects (ProspectDetailsBean data,Context c)
	{
		ct = c;
		HttpAsyncClient.getInstance().editProspect(DAXRestAPIContants.getProspectURL(), data, putResponceHandler,c);				
	}
	public void addContact (ContactDetailBean data,Context c)
	{
		ct = c;
		HttpAsyncClient.getInstance().addContact(DAXRestAPIContants.getContactURL(), data, postSubResponceHandler,c);				
	}	
	public void addContactInfo (ContactsInfoBean data,Context c)
	{
		ct = c;
		HttpAsyncClient.getInstance().addContactInfo(DAXRestAPIContants.getContactInfoURL(), data, postSubResponceHandler,c);				
	}
	public void addSalesQuotation (RecentSalesQuotationBean data,Context c)
	{
		ct = c;
		HttpAsyncClient.getInstance().addSalesQuotation(DAXRestAPIContants.getSalesQuotationURL(), data, postSubResponceHandler,c);				
	}
	/**
	 * Sends empty field, value and filter strings for an unfiltered page; rows from the reply are
	 * appended to data, not swapped in.
	 */
	@Override
	public void getData(int index,int limit) {
		HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getProspectURL(), index, limit, "", "", "", responceHandler);		
	}
	@Override
	public void searchData(int index,int limit,String field, String value, String filter) {
		HttpAsyncClient.getInstance().getList(DAXRestAPIContants.getProspectURL(), index,limit,field, value, filter, responceHandler);
	}
	/**
	 * The only request routed to postResponceHandler, which follows a successful create with a
	 * detail fetch.
	 */
	public void addProspect (ProspectDetailsBean data,Context c)
	{
		ct = c;
		HttpAsyncClient.getInstance().addProspects(DAXRestAPIContants.getProspectURL(), data, postResponceHandler,c);				
	}
	@Override
	public void getDetailData(String param) {
		HttpAsyncClient.getInstance().getByID(DAXRestAPIContants.getProspectURL(param), detailsResponceHandler);		
	}
	@Override
	public void notifyDataUpdateListener() {
		for(DataListener listener:listeners)
		{
			listener.notifyDataEdited();
		}
	}
	@Override
	public void notifyDataAddListener() {
		for(DataListener listener:listeners)
		{
			listener.notifyDataAdded();
		}
	}
	@Override
	public void update(ContactDetailBean object) {

	}
	@Override
	public void create(ContactDetailBean bean) {

	}
	/**
	 * Nothing here prevents duplicates, so a listener added twice is notified twice per event.
	 */
	@Override
	public void addListner(DataListener object) {
		listeners.add(object);
	}
	@Override
	public void removeListner(DataListener object) {
		if (!listeners.isEmpty()) {
			listeners.remove(object);
		}
	}

	@Override
	public void notifyErrorListener() {
		for(DataListener listener:listeners)
		{
			listener.notifyError();
		}
	}
	@Override
	public void notifyDataListeners() {
		for(DataListener listener:listeners)
		{
			listener.notifyDataSetUpdated();
		}
	}

	void initpostSubResponceHandler()
	{
		postSubResponceHandler = new JsonHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A plain-text error body is turned into a JSONObject by errorBody and forwarded
				// to the JSONObject overload, so it too sets errorObject and notifies listeners.
				onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				// An array-shaped error body reaches only the library default, so listeners are
				// not told of it.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				errorObject = errorResponse;
				notifyErrorListener();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Success needs "status" present and true: {"status":false} and {} both go to
					// notifyStatusError. A value getBoolean can't read as true or false throws,
					// and that JSONException is only printed, so no listener hears of it.
					boolean suc = response.has("status") && response.getBoolean("status");
					if(suc)
					{
						notifyDataAddListener();
					}
					else
					{
						notifyStatusError(statusCode, response);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}



		};
	}

	void initPutResponceHandler()
	{
		putResponceHandler = new JsonHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				errorObject = errorResponse;
				notifyErrorListener();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Same status rule as the other write handlers, but success is reported as an
					// edit.
					boolean suc = response.has("status") && response.getBoolean("status");
					if(suc)
					{
						notifyDataUpdateListener();
					}
					else
					{
						notifyStatusError(statusCode, response);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}



		};
	}


	void initPostResponceHandler()
	{
		postResponceHandler = new JsonHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				onFailure(statusCode, headers, throwable, HttpAsyncClient.errorBody(statusCode, responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				errorObject = errorResponse;
				notifyErrorListener();
			}

			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					boolean suc = response.has("status") && response.getBoolean("status");
					if(suc)
					{
						// The id is read before anything is notified; if it is missing, getString
						// throws and the catch skips both the add notice and the detail fetch.
						String id = response.getString("id");				
						notifyDataAddListener();
						// Clearing first keeps the previous prospect's addresses, contacts and
						// recent items from mixing with the new one's once getDetailData merges
						// the reply.
						getDetailData().clearAll();
						getDetailData(id);
					}
					else
					{
						notifyStatusError(statusCode, response);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}



		};
	}

	void initResponceHandler()
	{
		responceHandler = new JsonHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				errorObject = errorResponse;
				notifyErrorListener();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A reply without a "data" array throws here; beans parsed before a failure
					// stay in data.
					JSONArray array = response.getJSONArray("data");
					for(int i=0;i<array.length();i++)
					{
						JSONObject obj = array.getJSONObject(i);
						Gson gson = new Gson();
						ProspectsListItemBean bean = gson.fromJson(obj.toString(), ProspectsListItemBean.class);
						data.add(bean);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the catch as well, so listeners are told the list changed even when
				// parsing stopped partway.
				notifyDataListeners();
			}



		};

	}

	void initDetailsRespoceHandler()
	{
		detailsResponceHandler = new JsonHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Unlike the write handlers, a text error body here is not converted and listeners
				// are not notified.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				errorObject = errorResponse;
				notifyErrorListener();
			}

			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A null body produces no callback at all.
				if(response != null )
				{
					Gson gson = new Gson();
					try {
						// The top-level object becomes the ProspectDetailsBean; the nested arrays
						// below are read one section at a time.
						detailData.setDetail(gson.fromJson(response.toString(),ProspectDetailsBean.class));

						// isNull is true for both a missing key and a JSON null, so absent
						// sections are skipped; a present but non-array value makes getJSONArray
						// throw and skips every later section.
						if (!response.isNull("address_info")) {
							JSONArray addressInfoJSONArray = response.getJSONArray("address_info");
							for (int i = 0; i < addressInfoJSONArray.length(); i++) {
								detailData.addAddress(gson.fromJson(addressInfoJSONArray.get(i).toString(),AddressInfoBean.class));
							}
						}

						if (!response.isNull("contact_info")) {
							JSONArray contactInfoJSONArray = response.getJSONArray("contact_info");
							for (int i = 0; i < contactInfoJSONArray.length(); i++) {
								detailData.addContactInfo(gson.fromJson(contactInfoJSONArray.get(i).toString(),ContactsInfoBean.class));
							}
						}

						if (!response.isNull("recent_activities")) {
							JSONArray recentActivitiesArray = response.getJSONArray("recent_activities");
							for (int i = 0; i < recentActivitiesArray.length(); i++) {
								detailData.addRecentActivity(gson.fromJson(recentActivitiesArray.getJSONObject(i).toString(),RecentActivityBean.class));
							}
						}

						if (!response.isNull("recent_contacts")) {
							JSONArray recentContactsArray = response.getJSONArray("recent_contacts");
							for (int i = 0; i < recentContactsArray.length(); i++) {
								detailData.addRecentContactInfo(gson.fromJson(recentContactsArray.getJSONObject(i).toString(),RecentContactBean.class));
							}
						}

						if (!response.isNull("recent_opportunities")) {
							JSONArray recentOpportunitiesArray = response.getJSONArray("recent_opportunities");
							for (int i = 0; i < recentOpportunitiesArray.length(); i++) {
								detailData.addRecentOpportunities(gson.fromJson(recentOpportunitiesArray.getJSONObject(i).toString(),OpportunitiesDetailBean.class));
							}
						}

						if (!response.isNull("recent_sales_quotations")) {
							JSONArray recentSalesQuotations = response.getJSONArray("recent_sales_quotations");
							for (int i = 0; i < recentSalesQuotations.length(); i++) {
								detailData.addSalesQuotationInfo(gson.fromJson(recentSalesQuotations.getJSONObject(i).toString(),RecentSalesQuotationBean.class));
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Called even after a JSONException, so listeners may see a partly filled
					// detailData.
					notifyDataDetailListners();

				}
			}

		};

	}

	/**
	 * Shows the dialog in the context of the last write call; getData, searchData and
	 * getDetailData do not set ct.
	 */
	public void showError(String title, String msg)
	{       	
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		};
		DialogsUtility.showDialog(ct, title, msg, okListener);			
	}


	/**
	 * Returns the live list, so callers see later appends and any changes they make affect this
	 * object.
	 */
	public ArrayList<ProspectsListItemBean> getDataList()
	{
		return data;
	}
	public ProspectBean getDetailData() {
		return detailData;
	}
	public JSONObject getErrorObject() {
		return errorObject;
	}
	@Override
	public void notifyDataDetailListners() {
		for(DataListener listener:listeners)
		{
			listener.notifyDetailDataSetUpdated();
		}
	}	

	/**
	 * Reports a write reply whose "status" is false or missing to the listeners as an error.
	 */
	private void notifyStatusError(int statusCode, JSONObject response) {
		// The error text is the raw status value: for {"status":false} it is "Response: false",
		// and for a reply without status opt returns null, giving "Response: null".
		errorObject = HttpAsyncClient.errorBody(statusCode, "Response: " + response.opt("status"));
		notifyErrorListener();
	}
}

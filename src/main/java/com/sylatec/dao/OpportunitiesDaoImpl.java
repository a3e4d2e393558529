/*
 * A singleton that sends opportunity list, search, detail, add and edit requests through
 * HttpAsyncClient and turns the JSON replies into beans held for the UI. Each kind of request is
 * bound to one of five response handlers built once in the constructor. List replies are appended
 * to data, detail replies fill detailData, and add or edit replies either notify listeners or show
 * a dialog. Registered DataListener objects are told which kind of change happened, and they then
 * read getDataList, getDetailData or getErrorObject. Handlers and fields are shared by all
 * callers, so overlapping requests of the same kind write into the same state.
 */
package com.sylatec.dao;

import android.content.Context;
import android.content.DialogInterface;

import com.sylatec.beans.AddressInfoBean;
import com.sylatec.beans.RecentActivityBean;
import com.sylatec.beans.RecentContactBean;
import com.sylatec.beans.activities.ActivitiesDetailBean;
import com.sylatec.beans.contacts.ContactDetailBean;
import com.sylatec.beans.contacts.ContactsInfoBean;
import com.sylatec.beans.opportunities.OpportunitiesBean;
import com.sylatec.beans.opportunities.OpportunitiesDetailBean;
import com.sylatec.beans.opportunities.OpportunitiesListItemBean;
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

/**
 * Uses DataListener for callbacks and ContactDetailBean as the create/update type, while the
 * replies handled here are turned into opportunity, address, contact and activity beans.
 */
public class OpportunitiesDaoImpl implements DaoInterface<DataListener, ContactDetailBean> {

    /**
     * Created when the class loads and never reset to null here, so getInstance returns this same
     * object on every call.
     */
    private static OpportunitiesDaoImpl instance = new OpportunitiesDaoImpl( );
    /**
     * Notification loops iterate over a snapshot of this list, so a listener can add or remove
     * itself inside a callback without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<DataListener> listeners = new CopyOnWriteArrayList<DataListener>( );
    private JsonHttpResponseHandler responceHandler;
    private JsonHttpResponseHandler detailsResponceHandler;
    /**
     * Grows with every list or search reply, and nothing in this class removes items from it.
     */
    private ArrayList<OpportunitiesListItemBean> data = new ArrayList<OpportunitiesListItemBean>( );
    /**
     * One bean is reused for every detail fetch; its sub-lists are only added to, so it must be
     * cleared before a different opportunity is loaded.
     */
    private OpportunitiesBean detailData;
    private JsonHttpResponseHandler postResponceHandler;
    private String postResponseData;
    private String postSubResponseHandler;
    /**
     * Holds the body of the latest JSON-object failure from any handler; each such failure
     * overwrites it before listeners are told.
     */
    private JSONObject errorObject;
    private JsonHttpResponseHandler postSubResponceHandler;
    /**
     * Holds the Context from the most recent add or edit call. showError uses it, so a failed
     * status reply shows its dialog on that Context; list and detail fetches do not change it.
     */
    private Context ct;
    private String putResponseData;
    private JsonHttpResponseHandler putResponceHandler;

    public static OpportunitiesDaoImpl getInstance( ) {
        if(instance == null) {
            instance = new OpportunitiesDaoImpl( );
        }

        return instance;
    }

    /**
     * Builds every handler before the singleton can be handed out, because request methods pass
     * these handler fields by reference at call time.
     */
    private OpportunitiesDaoImpl( ) {
        initResponceHandler( );
        detailData = new OpportunitiesBean( );
        initDetailsRespoceHandler( );
        postResponseData = "";
        initPostResponceHandler( );
        postSubResponseHandler = "";
        initpostSubResponceHandler( );
        putResponseData = "";
        initPutResponceHandler( );
    }

    /**
     * The reply goes to putResponceHandler, which calls notifyDataEdited when status is true; the
     * Context is kept for any error dialog.
     */
    public void editOpportunity( OpportunitiesDetailBean data , Context c ) {
        ct = c;
        HttpAsyncClient.getInstance( ).editOpportunity( DAXRestAPIContants.getOpportunityURL( ) , data , putResponceHandler , c );
    }

    /**
     * addActivity, addAddress, addContactInfo and addContact all share postSubResponceHandler.
     * Listeners therefore receive the same notifyDataAdded for each, with nothing showing which
     * add succeeded, and detailData is not refreshed.
     */
    public void addActivity( ActivitiesDetailBean data , Context c ) {
        ct = c;
        HttpAsyncClient.getInstance( ).addActivity( DAXRestAPIContants.getActivityURL( ) , data , postSubResponceHandler , c );
    }

    /**
     * Shares putResponceHandler with editOpportunity, so listeners cannot tell an address edit
     * from an opportunity edit.
     */
    public void editAddress( AddressInfoBean data , Context c ) {
        ct = c;
        HttpAsyncClient.getInstance( ).editAddress( DAXRestAPIContants.getPostalAddressURL( ) , data , putResponceHandler , c );
    }

    public void addAddress( AddressInfoBean data , ArrayList<String> purpose , Context c ) {
        ct = c;
        HttpAsyncClient.getInstance( ).addAddress( DAXRestAPIContants.getPostalAddressURL( ) , data , purpose , postSubResponceHandler , c );
    }

    /**
     * Uses postResponceHandler, which on success clears detailData and fetches the newly created
     * opportunity by its returned id.
     */
    public void addOpportunity( OpportunitiesDetailBean data , Context c ) {
        ct = c;
        HttpAsyncClient.getInstance( ).addOpportunity( DAXRestAPIContants.getOpportunityURL( ) , data , postResponceHandler , c );
    }

    public void addContactInfo( ContactsInfoBean data , Context c ) {
        ct = c;
        HttpAsyncClient.getInstance( ).addContactInfo( DAXRestAPIContants.getContactInfoURL( ) , data , postSubResponceHandler , c );
    }

    public void addContact( ContactDetailBean data , Context c ) {
        ct = c;
        HttpAsyncClient.getInstance( ).addContact( DAXRestAPIContants.getContactURL( ) , data , postSubResponceHandler , c );
    }

    /**
     * Passes empty field, value and filter strings; responceHandler appends the reply to data
     * rather than replacing earlier pages.
     */
    @Override
    public void getData( int index , int limit ) {
        HttpAsyncClient.getInstance( ).getList( DAXRestAPIContants.getOpportunityURL( ) , index , limit , "" , "" , "" ,
                responceHandler );

    }

    /**
     * Shares responceHandler with getData, so search results are appended to the same data list as
     * plain list pages.
     */
    @Override
    public void searchData( int index , int limit , String field , String value , String filter ) {
        HttpAsyncClient.getInstance( ).getList( DAXRestAPIContants.getOpportunityURL( ) , index , limit , field , value , filter ,
                responceHandler );

    }

    /**
     * The reply is merged into detailData by detailsResponceHandler; address, contact and activity
     * items are appended to what is already there.
     */
    @Override
    public void getDetailData( String param ) {
        HttpAsyncClient.getInstance( ).getByID( DAXRestAPIContants.getOpportunityURL( param ) , detailsResponceHandler );

    }

    @Override
    public void update( ContactDetailBean object ) {

    }

    @Override
    public void create( ContactDetailBean bean ) {

    }

    /**
     * Each notify method maps one outcome to one callback: edits to notifyDataEdited, adds to
     * notifyDataAdded, lists to notifyDataSetUpdated, details to notifyDetailDataSetUpdated and
     * failures to notifyError.
     */
    @Override
    public void notifyDataUpdateListener( ) {
        for(DataListener listener : listeners) {
            listener.notifyDataEdited( );
        }

    }

    @Override
    public void notifyDataAddListener( ) {
        for(DataListener listener : listeners) {
            listener.notifyDataAdded( );
        }
    }

    /**
     * CopyOnWriteArrayList.add accepts duplicates, so a listener registered twice is called twice
     * for every notification.
     */
    @Override
    public void addListner( DataListener object ) {
        listeners.add( object );

    }

    /**
     * Removes only the first matching entry; removing a listener that is not registered leaves the
     * list unchanged.
     */
    @Override
    public void removeListner( DataListener object ) {
        if( !listeners.isEmpty( ) ) {
            listeners.remove( object );
        }
    }

    @Override
    public void notifyErrorListener( ) {
        for(DataListener listener : listeners) {
            listener.notifyError( );
        }
    }

    @Override
    public void notifyDataListeners( ) {

        for(DataListener listener : listeners) {
            listener.notifyDataSetUpdated( );
        }
    }

    /**
     * Handles the reply to addOpportunity.
     */
    void initPostResponceHandler( ) {
        postResponceHandler = new JsonHttpResponseHandler( ) {
            @Override
            public void onFailure( int statusCode , Header[] headers , String responseString , Throwable throwable ) {
                super.onFailure( statusCode , headers , responseString , throwable );
                // Turns a plain-text failure body into a value through HttpAsyncClient.errorBody
                // and passes it to the onFailure overload that matches that value's type.
                onFailure( statusCode , headers , throwable , HttpAsyncClient.errorBody( statusCode , responseString ) );
            }

            // A JSON-array failure body ends here without setting errorObject or telling
            // listeners.
            @Override
            public void onFailure( int statusCode , Header[] headers , Throwable throwable , JSONArray errorResponse ) {
                super.onFailure( statusCode , headers , throwable , errorResponse );
            }

            @Override
            public void onFailure( int statusCode , Header[] headers , Throwable throwable , JSONObject errorResponse ) {
                super.onFailure( statusCode , headers , throwable , errorResponse );
                // Stored before listeners are notified, so a listener can read it through
                // getErrorObject inside notifyError.
                errorObject = errorResponse;
                notifyErrorListener( );

            }

            @Override
            public void onSuccess( int statusCode , Header[] headers , JSONObject response ) {
                super.onSuccess( statusCode , headers , response );
                // handle JSON response

                try {
                    // getBoolean throws JSONException when status is missing or not a boolean;
                    // that is caught below, and then neither listeners nor a dialog are triggered.
                    if(response.getBoolean( "status" ) == true) {
                        String responseString = response.getString( "id" );
                        // Listeners are told about the add first. detailData is then cleared so
                        // that the detail fetch for the new id starts from empty sub-lists instead
                        // of appending to the previously shown opportunity.
                        notifyDataAddListener( );
                        getDetailData( ).clearAll( );
                        getDetailData( responseString );
                    } else {
                        // For a reply such as {"status": false}, the dialog reads "Error" and
                        // "Response: false", shown on ct.
                        showError( "Error" , "Response: " + response.getBoolean( "status" ) );
                    }
                } catch (JSONException e) {
                    e.printStackTrace( );
                }
            }
        };

    }

    /**
     * Handles the replies to editOpportunity and editAddress.
     */
    void initPutResponceHandler( ) {
        putResponceHandler = new JsonHttpResponseHandler( ) {
            @Override
            public void onFailure( int statusCode , Header[] headers , String responseString , Throwable throwable ) {
                super.onFailure( statusCode , headers , responseString , throwable );
                onFailure( statusCode , headers , throwable , HttpAsyncClient.errorBody( statusCode , responseString ) );
            }

            @Override
            public void onFailure( int statusCode , Header[] headers , Throwable throwable , JSONArray errorResponse ) {
                super.onFailure( statusCode , headers , throwable , errorResponse );
                // Converts the array to its string form and runs it through errorBody, like the
                // plain-text failure above.
                onFailure( statusCode , headers , throwable , HttpAsyncClient.errorBody( statusCode , errorResponse.toString() ) );
            }

            @Override
            public void onFailure( int statusCode , Header[] headers , Throwable throwable , JSONObject errorResponse ) {
                super.onFailure( statusCode , headers , throwable , errorResponse );
                errorObject = errorResponse;
                notifyErrorListener( );

            }

            @Override
            public void onSuccess( int statusCode , Header[] headers , JSONObject response ) {
                super.onSuccess( statusCode , headers , response );
                try {
                    if(response.getBoolean( "status" ) == true) {
                        notifyDataUpdateListener( );
                    } else {
                        showError( "Error" , "Response: " + response.getBoolean( "status" ) );
                    }
                } catch (JSONException e) {
                    e.printStackTrace( );
                }
            }
        };

    }

    /**
     * Handles the replies to the four sub-record add methods; success only triggers
     * notifyDataAdded.
     */
    void initpostSubResponceHandler( ) {
        postSubResponceHandler = new JsonHttpResponseHandler( ) {
            @Override
            public void onFailure( int statusCode , Header[] headers , String responseString , Throwable throwable ) {
                super.onFailure( statusCode , headers , responseString , throwable );
                onFailure( statusCode , headers , throwable , HttpAsyncClient.errorBody( statusCode , responseString ) );
            }

            @Override
            public void onFailure( int statusCode , Header[] headers , Throwable throwable , JSONArray errorResponse ) {
                super.onFailure( statusCode , headers , throwable , errorResponse );
            }

            @Override
            public void onFailure( int statusCode , Header[] headers , Throwable throwable , JSONObject errorResponse ) {
                super.onFailure( statusCode , headers , throwable , errorResponse );
                errorObject = errorResponse;
                notifyErrorListener( );

            }

            @Override
            public void onSuccess( int statusCode , Header[] headers , JSONObject response ) {
                super.onSuccess( statusCode , headers , response );
                // handle JSON response
                try {
                    if(response.getBoolean( "status" ) == true) {
                        notifyDataAddListener( );
                    } else {
                        showError( "Error" , "Response: " + response.getBoolean( "status" ) );
                    }

                } catch (JSONException e) {
                    e.printStackTrace( );
                }
            }
        };
    }

    /**
     * Handles list and search replies.
     */
    void initResponceHandler( ) {
        responceHandler = new JsonHttpResponseHandler( ) {

            @Override
            public void onFailure( int statusCode , Header[] headers , Throwable throwable , JSONObject errorResponse ) {
                super.onFailure( statusCode , headers , throwable , errorResponse );
                errorObject = errorResponse;
                notifyErrorListener( );
            }

            @Override
            public void onFailure( int statusCode , Header[] headers , Throwable throwable , JSONArray errorResponse ) {
                super.onFailure( statusCode , headers , throwable , errorResponse );
            }

            @Override
            public void onSuccess( int statusCode , Header[] headers , JSONObject response ) {
                super.onSuccess( statusCode , headers , response );

                // handle JSON response
                try {
                    // Each element of the data array becomes one bean; for example, a page of 3
                    // objects appends 3 beans followed by a single notifyDataSetUpdated.
                    JSONArray array = response.getJSONArray( "data" );
                    for(int i = 0; i < array.length( ); i++) {
                        JSONObject obj = array.getJSONObject( i );
                        Gson gson = new Gson( );
                        OpportunitiesListItemBean bean = gson.fromJson( obj.toString( ) , OpportunitiesListItemBean.class );

                        data.add( bean );

                    }
                } catch (JSONException e) {
                    e.printStackTrace( );
                }
                // Placed after the catch, so listeners are notified even when data is missing or
                // an element fails to parse, and any beans parsed before the failure stay
                // appended.
                notifyDataListeners( );
            }

        };

    }

    void initDetailsRespoceHandler( ) {
        detailsResponceHandler = new JsonHttpResponseHandler( ) {
            @Override
            public void onFailure( int statusCode , Header[] headers , String responseString , Throwable throwable ) {
                // Plain-text and array failures of a detail fetch do not set errorObject or notify
                // listeners.
                super.onFailure( statusCode , headers , responseString , throwable );
            }

            @Override
            public void onFailure( int statusCode , Header[] headers , Throwable throwable , JSONArray errorResponse ) {
                super.onFailure( statusCode , headers , throwable , errorResponse );
            }

            @Override
            public void onFailure( int statusCode , Header[] headers , Throwable throwable , JSONObject errorResponse ) {
                super.onFailure( statusCode , headers , throwable , errorResponse );
                errorObject = errorResponse;
                notifyErrorListener( );

            }

            @Override
            public void onSuccess( int statusCode , Header[] headers , JSONObject response ) {
                super.onSuccess( statusCode , headers , response );
                // With a null response nothing is parsed, but listeners are still told below, and
                // they see detailData unchanged.
                if(response != null) {
                    Gson gson = new Gson( );
                    try {
                        // setDetail takes the whole reply as the main detail; each of the four
                        // arrays is read only when its key is present and not JSON null.
                        detailData.setDetail( gson.fromJson( response.toString( ) , OpportunitiesDetailBean.class ) );
                        if(!(response.isNull( "address_info" ))) {
                            JSONArray addressInfoJSONArray = response.getJSONArray( "address_info" );
                            for(int i = 0; i < addressInfoJSONArray.length( ); i++) {
                                AddressInfoBean addressinfoBean = gson.fromJson( addressInfoJSONArray.get( i ).toString( ) ,
                                        AddressInfoBean.class );
                                detailData.addAddressInfo( addressinfoBean );
                            }
                        }
                        if(!(response.isNull( "contact_info" ))) {
                            JSONArray contactInfoJSONArray = response.getJSONArray( "contact_info" );
                            for(int i = 0; i < contactInfoJSONArray.length( ); i++) {
                                ContactsInfoBean contactsInfoBean = gson.fromJson( contactInfoJSONArray.get( i ).toString( ) ,
                                        ContactsInfoBean.class );
                                detailData.addContactInfo( contactsInfoBean );
                            }
                        }
                        if(!(response.isNull( "recent_activities" ))) {
                            JSONArray recentActivitiesArray = response.getJSONArray( "recent_activities" );
                            for(int i = 0; i < recentActivitiesArray.length( ); i++) {
                                RecentActivityBean contactsInfoBean = gson.fromJson( recentActivitiesArray.getJSONObject( i ).toString( ) ,
                                        RecentActivityBean.class );
                                detailData.addRecentActivity( contactsInfoBean );
                            }
                        }
                        if(!(response.isNull( "recent_contacts" ))) {
                            JSONArray recent_contacts = response.getJSONArray( "recent_contacts" );
                            for(int i = 0; i < recent_contacts.length( ); i++) {
                                RecentContactBean recentContactBean = gson.fromJson( recent_contacts.getJSONObject( i ).toString( ) ,
                                        RecentContactBean.class );
                                detailData.addRecentContacts( recentContactBean );
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace( );
                    }
                }
                // Runs whether parsing succeeded or not, so listeners must not take this
                // notification as proof of a complete detail.
                notifyDataDetailListners( );
            }
        };

    }

    /**
     * Shows a dialog with one listener that just dismisses it, on ct.
     */
    public void showError( String title , String msg ) {

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener( ) {

            @Override
            public void onClick( DialogInterface dialog , int which ) {
                dialog.dismiss( );

            }

        };
        DialogsUtility.showDialog( ct , title , msg , okListener );
    }

    /**
     * Returns the live list, so callers see later appended pages and share it with the handler.
     */
    public ArrayList<OpportunitiesListItemBean> getDataList( ) {
        return data;
    }

    /**
     * Returns the shared bean that detail replies and postResponceHandler clear and fill.
     */
    public OpportunitiesBean getDetailData( ) {
        return detailData;
    }

    public JSONObject getErrorObject( ) {
        return errorObject;
    }

    @Override
    public void notifyDataDetailListners( ) {
        for(DataListener listener : listeners) {
            listener.notifyDetailDataSetUpdated( );
        }

    }

}

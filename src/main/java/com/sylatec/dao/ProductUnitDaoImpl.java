/*
 * A singleton that fetches a product's detail by id and its price for an item and unit through
 * HttpAsyncClient, keeping the results in two beans. A detail reply sets the product detail on
 * detailData and appends its sales units, then calls notifyDetailDataSetUpdated. A price reply
 * replaces data with a new ProductDetailBean and, when sales units are present, clears and refills
 * detailData's units before calling notifyDataSetUpdated. After a JSON-object failure the body is
 * kept in errorObject and listeners get notifyError.
 */
package com.sylatec.dao;

import com.sylatec.beans.ProductDetailBean;
import com.sylatec.beans.ProductItemBean;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.network.HttpAsyncClient;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductUnitDaoImpl implements DaoInterface<DataListener, ProductDetailBean> {

    /**
     * Created when the class loads and never reset to null here, so getInstance returns this same
     * object on every call.
     */
    private static ProductUnitDaoImpl instance = new ProductUnitDaoImpl( );
    /**
     * Written by both handlers: detail replies set its product detail and add units, and price
     * replies replace its units.
     */
    private ProductItemBean detailData;
    /**
     * Replaced by a new bean on each price reply; setData swaps in an empty one.
     */
    private ProductDetailBean data;
    private JSONObject errorObject;
    private final CopyOnWriteArrayList<DataListener> listeners = new CopyOnWriteArrayList<DataListener>( );
    private JsonHttpResponseHandler detailsResponceHandler;
    private JsonHttpResponseHandler responceHandler;

    public static ProductUnitDaoImpl getInstance( ) {
        if(instance == null) {
            instance = new ProductUnitDaoImpl( );
        }

        return instance;
    }

    /**
     * Both handlers exist before the instance is returned, because getPrice and getDetailData pass
     * them at call time.
     */
    private ProductUnitDaoImpl( ) {
        detailData = new ProductItemBean( );
        initDetailsRespoceHandler( );
        data = new ProductDetailBean( );
        initResponceHandler( );
    }

    @Override
    public void getData( int index , int limit ) {
    }

    @Override
    public void searchData( int index , int limit , String itemid , String unit , String filter ) {

    }

    /**
     * The result goes through responceHandler. That handler replaces data and the sales units of
     * detailData, not of data, and announces the price as a list update.
     */
    public void getPrice( String itemid , String unit ) {
        HttpAsyncClient.getInstance( ).getProductPrice( DAXRestAPIContants.getProductURL( ) , itemid , unit , responceHandler );

    }

    @Override
    public void update( ProductDetailBean object ) {

    }

    @Override
    public void create( ProductDetailBean object ) {

    }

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
     * Units from this reply are added without clearing, so loading a second product appends its
     * units to those already held unless a price reply cleared them first.
     */
    @Override
    public void getDetailData( String param ) {
        HttpAsyncClient.getInstance( ).getByID( DAXRestAPIContants.getProductURL( param ) , detailsResponceHandler );
    }

    /**
     * Duplicates are allowed, so a listener registered twice is called twice.
     */
    @Override
    public void addListner( DataListener object ) {
        listeners.add( object );
    }

    /**
     * Removes only the first matching entry; an unregistered listener leaves the list unchanged.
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

    @Override
    public void notifyDataDetailListners( ) {
        for(DataListener listener : listeners) {
            listener.notifyDetailDataSetUpdated( );
        }
    }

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
                    Gson gson = new Gson( );
                    // Assigns a new object, so a caller holding the previous result from getData
                    // keeps the old bean.
                    data = gson.fromJson( response.toString( ) , ProductDetailBean.class );
                    // Units from price lookups and detail fetches go into the same detailData
                    // list; the units of a price reply replace those held.
                    if(!response.isNull( "sales_units" )) {
                        JSONArray salesInfoArray = response.getJSONArray( "sales_units" );
                        // For example, with 2 units held and a reply listing 3, detailData ends
                        // with those 3. If sales_units is absent or null, the held units are kept.
                        detailData.clearAll( );
                        for(int i = 0; i < salesInfoArray.length( ); i++) {
                            detailData.addSalesUnit( gson.fromJson( salesInfoArray.getJSONObject( i ).toString( ) ,
                                    MetadataListItemBean.class ) );
                        }
                    }

                    // Inside the try, so a parse failure prints the stack trace and listeners hear
                    // nothing.
                    notifyDataListeners( );
                } catch (JSONException e) {
                    e.printStackTrace( );
                }

            }

        };

    }

    void initDetailsRespoceHandler( ) {
        detailsResponceHandler = new JsonHttpResponseHandler( ) {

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
                    Gson gson = new Gson( );
                    // Only the product detail is replaced; the units list keeps its earlier items.
                    detailData.setProductDetail( gson.fromJson( response.toString( ) , ProductDetailBean.class ) );
                    if(!response.isNull( "sales_units" )) {
                        JSONArray salesInfoArray = response.getJSONArray( "sales_units" );
                        for(int i = 0; i < salesInfoArray.length( ); i++) {
                            detailData.addSalesUnit( gson.fromJson( salesInfoArray.getJSONObject( i ).toString( ) ,
                                    MetadataListItemBean.class ) );
                        }
                    }

                    // Like the price handler, a JSONException skips this notification.
                    notifyDataDetailListners( );
                } catch (JSONException e) {
                    e.printStackTrace( );
                }
            }

        };

    }

    /**
     * Returns the shared bean that both handlers mutate.
     */
    public ProductItemBean getDetailData( ) {
        return detailData;
    }

    public ProductDetailBean getData( ) {
        return data;
    }

    /**
     * Resets data to an empty bean so that getData no longer returns the last price reply.
     */
    public void setData( ) {
        this.data = new ProductDetailBean( );
    }

    public JSONObject getErrorObject( ) {
        return errorObject;
    }

}

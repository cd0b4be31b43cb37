/*
 * Turns an encrypted check-update reply into a list of apps for a caller-supplied checkUpdateFound
 * callback. The encrypted data field of a DataResponse is run through MCrypt.decrypt, and the
 * plain text is parsed by Gson as a CheckUpdateResponse. The result goes to onUpdateFound or
 * onError. Each handler builds one Gson and one MCrypt and reuses them for every call.
 */
package com.appnext.softwareupdateui.fragments;

import com.appnext.softwareupdateapi.request.DataResponse;
import com.appnext.softwareupdateapi.request.MCrypt;
import com.appnext.softwareupdateapi.response.AppDetailsResponse;
import com.appnext.softwareupdateapi.response.CheckUpdateResponse;
import com.google.gson.Gson;

import engine.app.DebugLogger;

import java.util.ArrayList;

public class ServerDataHandler {

    private MCrypt mCrypt;
    private Gson gson;

    public ServerDataHandler(){
        gson = new Gson();
        mCrypt = new MCrypt();
    }

    /**
     * A null response does nothing. A decrypt or parse failure goes to onError.
     */
    public void parseUpdateVersionData(DataResponse dataResponse,checkUpdateFound callback){
       try{
           if(dataResponse!=null){
               // The decrypted bytes become a String in the platform default charset.
               String decryptValue=new String(mCrypt.decrypt(dataResponse.data));
               DebugLogger.log("parsing check update data decrypt value "+decryptValue);
               // This call sits inside the try, so an exception thrown by the callback itself is
               // also caught and sent to onError.
               parseDecryptUpdateData(decryptValue,callback);
           }
       }catch(Exception ex){
           ex.printStackTrace();
           callback.onError(String.valueOf(ex));
       }
    }

    /**
     * The envelope is parsed outside the try, so malformed JSON throws to the caller. Decrypt and
     * inner-parse failures go to onError.
     */
    public void parseUpdateVersionData(String data,checkUpdateFound callback){
        if(data!=null){
            DataResponse dataResponse=gson.fromJson(data,DataResponse.class);
            DebugLogger.log("parsing check update data "+dataResponse.data);
            try{
                String decryptValue=new String(mCrypt.decrypt(dataResponse.data));
                DebugLogger.log("parsing check update data decrypt value "+decryptValue);
                parseDecryptUpdateData(decryptValue,callback);
            }catch(Exception ex){
                ex.printStackTrace();
                callback.onError(String.valueOf(ex));
            }
        }
    }

    /**
     * Only status "0" with at least one app counts as success. For example, status "0" with an
     * empty app_details, or any other status, sends response.message to onError and stops.
     */
    private void parseDecryptUpdateData(String data,checkUpdateFound callback){
        if(data!=null){
            CheckUpdateResponse response=gson.fromJson(data,CheckUpdateResponse.class);
            if(!(response.status.equals("0")&&response.app_details.size()>0)){
                callback.onError(response.message);
                return;
            }
            // Copies app_details into a new ArrayList, which is the list the callback receives.
            ArrayList<AppDetailsResponse> apps=new ArrayList<>(response.app_details);

            System.out.println("ServerDataHandler.parseDecryptUpdateData "+apps.size());
            callback.onUpdateFound(apps);

        }

    }


    /**
     * The caller's receiver for the parsed result. When no exception occurs, exactly one of the
     * two methods is called.
     */
    public interface checkUpdateFound{
        void onUpdateFound(ArrayList<AppDetailsResponse> list);
        void onError(String error);
    }
}

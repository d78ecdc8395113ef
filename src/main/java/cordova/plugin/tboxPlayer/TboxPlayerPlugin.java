/*
 * Cordova plugin entry point that handles the "play" action by starting TboxPlayerActivity for a
 * result, passing the first JSON argument as the "data" extra. The activity's outcome is then
 * reported back to JavaScript through the saved callback. execute stores the callback, play
 * launches the activity on the UI thread, and onActivityResult maps the returned extras to a
 * success or an error.
 */
package cordova.plugin.tboxPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class TboxPlayerPlugin extends CordovaPlugin {

    /**
     * Request code that onActivityResult checks to recognize this activity's result.
     */
    private static final int TBOX_ACTIVITY_PLAYER_CODE = 402;

    /**
     * Kept from the latest execute call, so a second call before a result arrives replaces the
     * earlier callback.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {

        this.callbackContext = callbackContext;
        // Any other action returns false, which Cordova reports to JavaScript as an invalid
        // action.
        if (action.equals("play")) {
            return play(TboxPlayerActivity.class, args.getString(0));
        } 
        return false;
    }

    private boolean play(final Class<?> activityClass, final String data) {
        cordova.setActivityResultCallback(this);

        cordova.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent intent = new Intent(cordova.getActivity().getApplicationContext(), activityClass);
                
                Bundle mBundle = new Bundle();
                mBundle.putString("data", data);
                intent.putExtras(mBundle);
                
                cordova.startActivityForResult(TboxPlayerPlugin.this, intent, TBOX_ACTIVITY_PLAYER_CODE);
            }
        });
        // Returns true at once; the JavaScript callback fires only later, from onActivityResult.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        
        super.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        String errorMsg = "";
        if (TBOX_ACTIVITY_PLAYER_CODE == requestCode) {
            // On RESULT_OK an "error" extra equal to "logout" is passed on as "logout"; otherwise
            // the "lastChannel" extra is passed on. Without an "error" extra the message stays
            // empty.
            if (Activity.RESULT_OK == resultCode) { 
                if (intent != null && intent.hasExtra("error")) {
                    Object errorNull = intent.getExtras().get("error");
                    if (errorNull == null) errorMsg += intent.getStringExtra("lastChannel");
                    else if (intent.getStringExtra("error").equals("logout")) errorMsg += intent.getStringExtra("error");
                    else errorMsg += intent.getStringExtra("lastChannel");

                }
            } 
            else if (resultCode == Activity.RESULT_CANCELED) { // CANCELADO OOPS
                // On RESULT_CANCELED the "error" extra, or an empty message when it is absent,
                // goes to the error callback.
                if (intent != null && intent.hasExtra("error")) {
                    errorMsg += intent.getStringExtra("error");
                }
                Log.i(CordovaActivity.TAG, "onActivityResult, errorMsg=" + errorMsg);
                this.callbackContext.error(errorMsg);
            }
            
            // Success is sent only for RESULT_OK with a non-empty message; other result codes send
            // nothing.
            if (Activity.RESULT_OK == resultCode && !errorMsg.isEmpty() && this.callbackContext != null) {
                this.callbackContext.success(errorMsg);
            }
        }
    }

    private void toast(final String text) {
        Activity a = cordova.getActivity();
        Context c = a.getWindow().getContext();
        Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
    }
}

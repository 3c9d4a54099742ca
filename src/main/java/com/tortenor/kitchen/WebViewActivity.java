/*
 * Shows the kitchen web page in a standard Android WebView with JavaScript enabled and links it to
 * the device through an object named "Android". The page can show a toast with a notification
 * sound played from one Ringtone prepared in onCreate. It can also pass session values, which are
 * combined with device build details into a PostDetailRes and posted by an AsyncTask. A Runnable
 * posts itself again every second on the main Handler to check connectivity, showing or dismissing
 * a "No Network" dialog. The status field lets the dialog's ok button pause that alert.
 */
package com.tortenor.kitchen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tortenor.kitchen.pojo.PostDetailRes;
import com.tortenor.kitchen.pojo.ResponseRes;

public class WebViewActivity extends Activity {
    /**
     * Created once in onCreate and played by the bridge's notificationSound. The connectivity loop
     * gets its own local Ringtone instead.
     */
    private Ringtone r;
    private String hardware_details;
    private boolean net_status;
    private AlertDialog alertDialog;
    private Handler handler=new Handler();
    /**
     * An empty string allows the offline alert; "hide", set by the ok button, suppresses it until
     * a successful check resets it.
     */
    private String status="";
    /**
     * Both are written by posthardwaredetails and read by AsyncTaskRunner on a background thread,
     * so each call replaces what the next task sends.
     */
    private PostDetailRes objres;
    private String Url;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        final String webpage="https://www.restaurant-host.example/kitchen";
        // All setup runs in one try. An exception at any step is logged and skips the remaining
        // steps; for example, if the WebView lookup fails, the loop never starts and
        // hardware_details stays null.
        try {
            WebView webview = findViewById(R.id.webview);
            webview.loadUrl(webpage);
            // Setting a WebViewClient makes links the page follows load inside this WebView rather
            // than being handed to another app. Both overrides only call super.
            webview.setWebViewClient(new webclient());
            // JavaScript must be enabled, or the page cannot run scripts or call the bridge.
            webview.getSettings().setJavaScriptEnabled(true);
            // Only methods annotated with android.webkit.JavascriptInterface are callable from the
            // page, as window.Android.
            webview.addJavascriptInterface(new WebInterface(this), "Android");
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            r= RingtoneManager.getRingtone(this, notification);
            net_status= DetectConnection.
                    checkInternetConnection(this);
            // Starts the one-second connectivity loop; the Runnable schedules each later check
            // itself.
            handler.postDelayed(netconnetion, 1000);
            // Builds newline-separated "KEY: value" text from Build fields, some repeated. It is
            // built once and sent as the other field of every PostDetailRes.
            hardware_details ="SERIAL: "+ android.os.Build.SERIAL + "\nMODEL: "
                    + android.os.Build.MODEL + "\nID: " + android.os.Build.ID
                    + "\nMANUFACTURER: " + android.os.Build.MANUFACTURER
                    + "\nType: " + android.os.Build.TYPE + "\nUser: "
                    + android.os.Build.USER + "\nBASE: " + android.os.Build.VERSION_CODES.BASE + "\nVERSION.INCREMENTAL: "
                    + android.os.Build.VERSION.INCREMENTAL + "\nBOOTLOADER: "
                    +android.os.Build.BOOTLOADER+ "\nSDK:  "
                    + android.os.Build.VERSION.SDK +
                    "\nBOARD: " + android.os.Build.BOARD +
                    "\nBRAND: " + android.os.Build.BRAND +
                    "\nHOST: " + android.os.Build.HOST +
                    "\nFINGERPRINT: " + Build.FINGERPRINT +
                    "\nCPU_ABI: " + Build.CPU_ABI +
                    "\nCPU_ABI2: " + Build.CPU_ABI2 +
                    "\nDISPLAY: " + android.os.Build.DISPLAY +
                    "\nHARDWARE: " + android.os.Build.HARDWARE +
                    "\nHOST: " + android.os.Build.HOST +
                    "\nID: " + android.os.Build.ID +
                    "\nPRODUCT: " + android.os.Build.PRODUCT +
                    "\nSERIAL: " + android.os.Build.SERIAL +
                    "\nTAGS: " + android.os.Build.TAGS +
                    "\nTIME: " + android.os.Build.TIME +
                    "\nTYPE: " + android.os.Build.TYPE +
                    "\nUNKNOWN: " + android.os.Build.UNKNOWN +
                    "\nUSER: " + android.os.Build.USER+
                    "\nVersion Code: " + android.os.Build.VERSION.RELEASE;

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Keeps the display on while the activity is in the foreground.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}

    @Override
    protected void onDestroy() {
        // Cancels the pending check so the self-posting loop stops once the activity is destroyed.
        handler.removeCallbacks(netconnetion);
        super.onDestroy();
    }
    private class WebInterface {
        Context mContext;
        WebInterface(Context c) {
            mContext = c;
        }
        /**
         * Shows the given text as a short toast, then plays the shared Ringtone. If playing
         * throws, the exception message is shown as a second toast and logged.
         */
        @JavascriptInterface
        public void notificationSound(String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            try {
             r.play();
            }catch (Exception e){
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
        @JavascriptInterface
        public void updateStaffSession(String url, String staff_api_token, String restaurant_uuid, String type, String module) {

            posthardwaredetails(url,staff_api_token,restaurant_uuid,type,module);
        }
    }
    private class webclient extends WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }
    /**
     * Combines the arguments with Build values and hardware_details into a new PostDetailRes. It
     * stores that and the URL in fields, then starts an AsyncTaskRunner to post them.
     */
    public void posthardwaredetails(String url,String staff_api_token,String restaurant_uuid, String type, String module) {
        Url=url;
        String sdk="";
        try {
            sdk=android.os.Build.VERSION.SDK;
        }catch (Exception e){
            e.printStackTrace();
        }
        objres=new PostDetailRes();
        objres.setApi_token(staff_api_token);
        objres.setBrand(android.os.Build.BRAND);
        objres.setHardware(android.os.Build.HARDWARE);
        objres.setManufacturer(android.os.Build.MANUFACTURER);
        objres.setModel(android.os.Build.MODEL);
        objres.setProduct(android.os.Build.PRODUCT);
        objres.setSdk(sdk);
        objres.setType(type);
        objres.setVersion_code(android.os.Build.VERSION.RELEASE);
        objres.setId(android.os.Build.ID);
        objres.setModule(module);
        objres.setOther(hardware_details);
        objres.setRestaurant_uuid(restaurant_uuid);

        new AsyncTaskRunner().execute();
    }
    public Runnable netconnetion=new Runnable() {
        @Override
        public void run() {
            net_status= DetectConnection.
                    checkInternetConnection(WebViewActivity.this);
            // A passing check dismisses any open alert and clears status, so a later drop in
            // connection can alert again.
            if(net_status==true)
            {
                if ((alertDialog != null) && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                status="";
            }else{
                // Alerts only when no dialog is showing and ok has not been pressed. For example,
                // offline at ticks 1 to 3 with ok pressed at tick 1 gives one sound and one
                // dialog, then nothing until connectivity returns.
                if (((alertDialog == null) || (!alertDialog.isShowing()))&&status.equals("")) {
                    try {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r= RingtoneManager.getRingtone(getApplicationContext(), notification);
                        r.play();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    createAlert();
                }
            }
            // Posting again at the end of both branches keeps the check running every second until
            // onDestroy removes it.
            handler.postDelayed(netconnetion, 1000);
        }
    };
    public void createAlert(){

        // Keeps the shown dialog in alertDialog so the loop can test isShowing and dismiss it
        // later.
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("No Network");
        builder.setMessage("Please Check your Net Connection");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // Suppresses reopening while the device stays offline; the next successful check
                // clears this.
                status="hide";

            }
        });

        alertDialog= builder.show();
    }
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ResponseRes objresponse;
        @Override
        protected synchronized String doInBackground(String... params) {
            // Sends only when posthardwaredetails has set both fields; otherwise objresponse stays
            // null and onPostExecute does nothing.
            if(Url!=null&&objres!=null)
                objresponse=MainModule.postDetail(objres,Url);

            return null;
        }


        @Override
        protected synchronized void onPostExecute(String result) {

            if(objresponse!=null) {
                if(objresponse.getStatus().equals("200")){
                }

                }

        }

    }


}

/*
 * Shows the kitchen web page in a Crosswalk XWalkView and links it to the device. Through the
 * object exposed as "Android", the page can show a toast with the default notification sound, or
 * pass session values. Those values are combined with device build details into a PostDetailRes,
 * which is posted off the main thread. Separately, a Runnable posts itself again on the main
 * Handler every second, from onCreate until onDestroy. When the connection check fails it plays a
 * sound and shows a "No Network" dialog, and it dismisses that dialog when the check passes. The
 * status field lets the dialog's ok button pause that alert.
 */
package com.tortenor.kitchen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.tortenor.kitchen.pojo.PostDetailRes;
import com.tortenor.kitchen.pojo.ResponseRes;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkView;

public class MainActivity extends XWalkActivity {

    private XWalkView xWalkWebView;
    private String hardware_details;
    private boolean net_status;
    private Handler handler=new Handler();
    private AlertDialog alertDialog;
    /**
     * An empty string means the offline alert may be shown. "hide" is set by the dialog's ok
     * button and stops further alerts until a successful check resets it to empty.
     */
    private String status="";
    /**
     * objres and Url are written by posthardwaredetails and read by AsyncTaskRunner on a
     * background thread. Each call overwrites both, so a task sends whatever the latest call
     * stored.
     */
    private PostDetailRes objres;
    private String Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        net_status= DetectConnection.
                checkInternetConnection(this);
        // The first connectivity check runs one second after creation, and every later check is
        // scheduled by the Runnable itself.
        handler.postDelayed(netconnetion, 1000);
        xWalkWebView = findViewById(R.id.xwalkWebView);

        // Builds newline-separated "KEY: value" text from Build fields, some of them repeated. It
        // is built once here and sent as the other field of every posted PostDetailRes.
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

    }


    @Override
    protected void onXWalkReady() {
        // Need to make sure Crosswalk is ready
        String url="https://www.restaurant-host.example/kitchen";
        // The bridge is registered before load, so the page's script can reach it as Android from
        // its first run.
        xWalkWebView.addJavascriptInterface(new WebInterface(this), "Android");
        xWalkWebView.load(url, null);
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
        // Removing pending callbacks ends the loop, which otherwise would keep posting itself and
        // touching the dialog after the activity is destroyed.
        handler.removeCallbacks(netconnetion);
        super.onDestroy();
    }

    public Runnable netconnetion=new Runnable() {
        @Override
        public void run() {
            net_status= DetectConnection.
                    checkInternetConnection(MainActivity.this);
            if(net_status==true)
            {
                if ((alertDialog != null) && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                status="";
            }else{
                // Alerts only when no dialog is on screen and the user has not pressed ok. For
                // example, if the device stays offline for five ticks after ok, status stays
                // "hide", so there is no sound or dialog until a check returns true.
                if (((alertDialog == null) || (!alertDialog.isShowing()))&&status.equals("")) {
                try {
                    // A failure to get or play the sound is caught and logged, so createAlert
                    // still runs.
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r= RingtoneManager.getRingtone(getApplicationContext(), notification);
                    r.play();
                }catch (Exception e){
                    e.printStackTrace();
                }
                createAlert();
                }
            }
            // Posting again at the end, on both branches, keeps a one-second gap between checks.
            handler.postDelayed(netconnetion, 1000);
        }
    };

    private class WebInterface {
        Context mContext;
        WebInterface(Context c) {
            mContext = c;
        }
        /**
         * Called from page JavaScript; shows the given text as a short toast and plays the default
         * notification sound.
         */
        @JavascriptInterface
        public void notificationSound(String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r= RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        @JavascriptInterface
        public void updateStaffSession(String url, String staff_api_token, String restaurant_uuid, String type, String module) {
            posthardwaredetails(url,staff_api_token,restaurant_uuid,type,module);

        }
    }
    /**
     * Combines the arguments with Build values and hardware_details into a new PostDetailRes. It
     * stores that and the target URL in fields, then starts an AsyncTaskRunner to send them.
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
    public void createAlert(){

        // Keeps the shown dialog in alertDialog so the connectivity loop can test isShowing and
        // dismiss it.
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("No Network");
        builder.setMessage("Please Check your Net Connection");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // Marks the alert as dismissed by the user, so the loop does not reopen it while
                // the device stays offline.
                status="hide";

            }
        });

        alertDialog= builder.show();
    }
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ResponseRes objresponse;
        @Override
        protected synchronized String doInBackground(String... params) {
            // Sends only after posthardwaredetails has set both fields; otherwise objresponse
            // stays null and onPostExecute does nothing.
            if(Url!=null&&objres!=null)
                objresponse= MainModule.postDetail(objres,Url);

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

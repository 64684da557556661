/*
 * Runs an emulator check after SDK initialization succeeds and reports the result as the tracking
 * event emulator_checker_test. The result goes in parameter ext1: "1" means emulator, "2" means
 * not an emulator, and "-1" means the check or its report threw.
 */
package cc.sylerel.emulatorchecker.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cc.sylerel.emulatorchecker.plugin.core.EmulatorDetectUtil;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.dkm.event.DkmUpdataEventCls;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ProxyEmulatorCheckerPlugin extends IPublicPlugin {

    @Override
    public void initSuccessData(JSONObject jsObj) {
        try {
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    SortedMap<String, String> sdkParam = new TreeMap<String, String>();
                    try {
                        if (EmulatorDetectUtil.isEmulator()){
                            sdkParam.put("ext1","1");
                        }else {
                            sdkParam.put("ext1","2");
                        }
                        DkmUpdataEventCls.trackEventForParam("emulator_checker_test",sdkParam);
                    }catch (Exception e){
                        // The same map is reused, so if the first trackEventForParam call throws,
                        // ext1 is overwritten with "-1" and a second event is sent.
                        sdkParam.put("ext1","-1");
                        DkmUpdataEventCls.trackEventForParam("emulator_checker_test",sdkParam);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Posts to the main looper because the Toast is built and shown on the UI thread. The activity
     * is read from AkSDK when the post runs, not when showToast is called.
     */
    private void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = AkSDK.getInstance().getActivity();
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

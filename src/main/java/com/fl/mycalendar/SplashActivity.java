/*
 * Startup screen that reads the "setting" preferences. On first use, when the policy has not been
 * shown and settings have not been saved, it shows a dialog that cannot be cancelled and stops
 * there. Otherwise, once setup is done and the stored "lastadday" differs from today, it starts
 * two ad SDKs, then opens MainActivity and finishes.
 */
package com.fl.mycalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTAdSdk;

import app.calendar.AdCustomController;
import app.calendar.AdSdkCallback;
import app.calendar.DialogActionListener;
import app.calendar.GdtStartListener;
import app.calendar.SplashLinkListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends Activity {
    public int setted;
    /**
     * Local date as yyyyMMdd, fixed when the instance is constructed by the initializer below.
     */
    public final String today;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    public int policyShowed;
    public SharedPreferences prefs;


    {
        Date date = new Date();
        today = dateFormat.format(date);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPreferences sp = prefs = getSharedPreferences("setting", MODE_PRIVATE);//获取sp偏好
        policyShowed = sp.getInt("policyshowed", 0);
        setted = sp.getInt("setted", 0);
        // Both flags must be 0 for the dialog, so a user who has saved settings skips it even if
        // "policyshowed" is still 0.
        if (policyShowed == 0 && setted == 0) {
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.dialog_policy, null);
            TextView policyLink = item.findViewById(R.id.politv2);
            TextView privacyLink = item.findViewById(R.id.politv3);
            policyLink.setOnClickListener(new SplashLinkListener(this, 0));
            privacyLink.setOnClickListener(new SplashLinkListener(this, 1));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(item)
                    .setTitle("我的排班表")
                    .setPositiveButton("同意", new DialogActionListener(1, this))
                    .setNegativeButton("不同意并退出", new DialogActionListener(0, this)).setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Leaves this activity on screen with the dialog; MainActivity is not started from
            // this path.
            return;
        }

        // The default "1" never matches a yyyyMMdd string, so a missing value always counts as a
        // new day. This class only reads the key.
        String lastAdDay = sp.getString("lastadday", "1");
        if (!today.equals(lastAdDay)) {
            // 创建TT广告配置
            if (setted == 1) {
                BasicApp application = (BasicApp) getApplication();
                TTAdSdk.init(application,
                        new TTAdConfig.Builder().appId("YOUR_PANGLE_APP_ID").appName("我的排班表")
                        .useMediation(false).titleBarTheme(1).allowShowNotify(true).debug(false).supportMultiProcess(false)
                        .directDownloadNetworkType().customController(new AdCustomController()).build());
                TTAdSdk.start(new AdSdkCallback());
                Log.e("BasicApp", "穿山甲初始化");
                GDTAdSdk.initWithoutStart(application, "YOUR_GDT_APP_ID");
                GDTAdSdk.start(new GdtStartListener());
            }
        }

        // Finishing after the start keeps the splash screen off the back stack.
        Intent main = new Intent(SplashActivity.this, MainActivity.class);// 创建Intent对象
        startActivity(main);
        finish();


    }
}

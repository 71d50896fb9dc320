/*
 * Startup screen for the shift calendar: on creation it loads the current team's shift settings
 * from the "setting" preferences, makes sure the teams table has the columns in use and stores the
 * team there, then builds the shift-type record once and hands it to the shared TeamStore before
 * the CalendarView is shown. On the first day it is opened with saved settings, it triggers a
 * full-screen ad. The options menu opens the other screens, and a successful result from the
 * settings screen recreates this activity without an ad.
 */
package com.fl.mycalendar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import ads.InterstitialMediaListener;

import handlers.DayClickHandler;

import app.calendar.BackInfoDbHelper;
import app.calendar.DelayedAdRunnable;
import app.calendar.FullScreenAdListener;
import app.calendar.ShiftConfig;
import app.calendar.ThemedActivity;
import app.calendar.TeamStore;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends ThemedActivity {
    /**
     * Yields eight-digit day keys that are compared as plain strings against stored values to
     * detect a new day.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    public final ShiftConfig teamSettings=new ShiftConfig();
    /**
     * Fixed when the instance is built, so a recreated activity recomputes it.
     */
    public final String todayDate;
    public SharedPreferences prefs;
    public CalendarView calendarView;
    public TextView backTextView;
    /**
     * "0" stands for no shift-type record and is also the fallback when parsing the shift JSON
     * fails.
     */
    public String customSets="0";
    public final TeamStore teamStore =TeamStore.getInstance();
    public LinearLayout backgroundLayout;
    // 穿全平台广告加载管理器
    public TTAdNative ttAdNative;
    public UnifiedInterstitialAD interstitialAd;
    public MainActivity() {
        Date dateNow = new Date();
        todayDate=DATE_FORMAT.format(dateNow);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK) {
            finish();
            Intent intent = new Intent(MainActivity.this,MainActivity.class);
            intent.putExtra("adflag","noad");
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        calendarView=findViewById(R.id.calendarView);
        backgroundLayout=findViewById(R.id.cvback);
        backTextView=findViewById(R.id.tvback);
        backTextView.setEllipsize(TextUtils.TruncateAt.END);
        Intent intent=getIntent();
        String adflag=intent.getStringExtra("adflag");

        prefs=getSharedPreferences("setting", MODE_PRIVATE);
        // A value of 0 drives the first-run branch below and also blocks the ad.
        int setted=prefs.getInt("setted",0);

        // Four entries whose days sum to 12; each has a type label, a color index and a day count,
        // the same fields the type-record loop reads.
        String defaultPattern="[{\"type\":\"白班\",\"color\":2,\"days\":4},{\"type\":\"休息\",\"color\":0,\"days\":2},{\"type\":\"夜班\",\"color\":1,\"days\":4},{\"type\":\"休息\",\"color\":0,\"days\":2}]";
        teamSettings.shiftJson=prefs.getString("calendar",defaultPattern);
        teamSettings.label=prefs.getString("teamname","默认");
        teamSettings.offset=prefs.getInt("offset",0);
        teamSettings.showCustom=prefs.getInt("shc",1);
        teamSettings.compare=prefs.getInt("comp",0);
        // Schema errors and write errors are caught and only printed, so startup continues without
        // the team row.
        SQLiteDatabase mSQLiteDatabase=null;
        try {
            BackInfoDbHelper mSQLiteOpenHelper=BackInfoDbHelper.getInstance(this);
            mSQLiteDatabase=mSQLiteOpenHelper.getWritableDatabase();
            String teamcreater=null;
            Cursor cursor=null;
            try {
                //检查表结构
                cursor = mSQLiteDatabase.rawQuery("select sql from sqlite_master where type = 'table' and name = 'teams'", null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("sql");
                    if (columnIndex >= 0) teamcreater = cursor.getString(columnIndex);
                }
            } finally {
                if(cursor!=null) cursor.close();
            }
            if(teamcreater==null){
                Log.i("Main","teams不存在");
                mSQLiteDatabase.execSQL("create table if not exists teams (id integer primary key, teamname text UNIQUE,teamargs text,teamoffset integer,shc integer,comp interger);");
            }else {
                // A plain substring test on the stored SQL adds each missing column once, with a
                // default so existing rows get a value.
                if(!teamcreater.contains("shc")){
                    mSQLiteDatabase.execSQL("alter table teams add column shc integer default 1");
                    Log.i("Main","添加shc");
                }
                if(!teamcreater.contains("comp")){
                    mSQLiteDatabase.execSQL("alter table teams add column comp integer default 0");
                    Log.i("Main","添加comp");
                }
            }
            // teamname is UNIQUE and no id is given, so replace deletes any row with the same name
            // and inserts the current settings as a new row.
            ContentValues cv=new ContentValues();
            cv.put("teamname",teamSettings.label);
            cv.put("teamargs",teamSettings.shiftJson);
            cv.put("teamoffset",teamSettings.offset);
            cv.put("shc",teamSettings.showCustom);
            cv.put("comp",teamSettings.compare);
            mSQLiteDatabase.replace("teams",null,cv);
            mSQLiteDatabase.close();
            Log.d("MainActivity","保存默认班组");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //检查是否已建立记录班次类型的数据
        customSets=prefs.getString("customsets", "-1");
        if(customSets.equals("-1")){
            customSets="0";
            JSONArray jsonArray;
            // customSets is "0" here, so parsing is skipped only when the stored pattern is the
            // literal "0".
            if(!teamSettings.shiftJson.equals(customSets)) {
                try {
                    jsonArray = new JSONArray(teamSettings.shiftJson);
                    int arrayLen = jsonArray.length();
                    String type;
                    String typesJson="0";
                    // Each entry registers its color and type in teamStore; typesJson keeps the
                    // latest serialization, so an empty array leaves it "0".
                    for (int i = 0; i < arrayLen; i++) {
                        JSONObject shift = jsonArray.getJSONObject(i);
                        type = shift.getString("type");
                        teamStore.findOrAddType(shift.getInt("color"),type);
                        typesJson=teamStore.toJsonString();
                    }
                    // 只有全部解析成功才采用新的类型记录
                    customSets=typesJson;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // commit writes synchronously, so the record is saved before loadTeamTypes reads it on
            // the next line.
            SharedPreferences.Editor ed=prefs.edit();
            ed.putString("customsets",customSets);
            ed.commit();
            Log.d("Main",customSets);
        }
        teamStore.loadTeamTypes(customSets);
        setTitle("排班表-"+teamSettings.label);
        // Without saved settings, the preferences are reset to the default pattern and team name,
        // matching what this screen just showed.
        if(setted==0){
            Toast.makeText(this, "当前显示默认排班，请到设置界面进行排班设置", Toast.LENGTH_LONG).show();
            //清除当前班组
            SharedPreferences.Editor ed=prefs.edit();
            ed.putString("calendar",defaultPattern);
            ed.putString("teamname", "默认");
            ed.commit();
        }

        // Ads are considered only for users with saved settings and only when not launched from
        // onActivityResult.
        if(setted!=0&&adflag==null) {
            String lastadday = prefs.getString("lastadday", "1");
            // The day is written before loading starts, so a failed or slow load is not retried
            // until the date changes.
            if (!todayDate.equals(lastadday)) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("lastadday", todayDate);
                ed.apply();
                if(TTAdSdk.isSdkReady()) {
                    loadFullScreenAd();
                }else {
                    // The SDK is not ready yet, so a DelayedAdRunnable is posted to run one second
                    // later.
                    new Handler().postDelayed(new DelayedAdRunnable(0, this), 1000);
                }

            }
        }
    }

    /**
     * Builds a muted ad slot and starts an asynchronous load; FullScreenAdListener receives this
     * activity so the callbacks can act on it.
     */
    public void loadFullScreenAd() {
        // 穿山甲 SDK 创建广告组件
        // 创建TTAdNative对象
        ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_CODE_ID") //广告位id ,必填
                .setSupportDeepLink(true)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setMuted(true)
                                .build()
                )
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // 加载广告回调方法
        ttAdNative.loadFullScreenVideoAd(adSlot, new FullScreenAdListener(this));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The checks are independent ifs, and every selection still reaches the superclass handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            Intent sharedIntent = new Intent(MainActivity.this,ShareActivity.class);
            startActivity(sharedIntent);
        }
        if (id == R.id.action_setting) {
            Intent setIntent = new Intent(MainActivity.this, SetActivity.class);
            // Started for a result so that onActivityResult can recreate this screen after
            // settings change.
            startActivityForResult(setIntent, 1);
        }
        if (id == R.id.action_today) {
            // Moves the calendar back to the current moment.
            calendarView.setDate(System.currentTimeMillis());
        }
        if (id == R.id.action_about) {
            Intent aboutIntent=new Intent(this,AboutActivity.class);
            startActivity(aboutIntent);
        }
        if(id==R.id.action_quest){
            Intent questIntent=new Intent(this,MyQuestsActivity.class);
            startActivity(questIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates an interstitial whose listener is a DayClickHandler with code 3, sets video to muted
     * auto-play with user controls, and starts loading; the result arrives through that listener.
     */
    public void loadInterstitialAd(){
        interstitialAd=new UnifiedInterstitialAD(this, "YOUR_GDT_POS_ID", new DayClickHandler(3,this));
        interstitialAd.setMediaListener(new InterstitialMediaListener());
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .setEnableUserControl(true)
                .build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.loadAD();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        ttAdNative=null;
        // The interstitial exists only after loadInterstitialAd has run, hence the null check.
        if(interstitialAd!=null) interstitialAd.destroy();
    }
}

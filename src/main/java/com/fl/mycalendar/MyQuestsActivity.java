/*
 * Shows a task list stored in the quests table of the app's SQLite database. onCreate ensures the
 * table exists, records today's date in preferences and sets resetOnNewDay when the day changed
 * and daily reset is enabled. It then starts loader 0, whose QuestLoader works alongside the
 * static fields. When loading finishes, a QuestAdapter is built over the static questList. Menu
 * actions add tasks through a dialog, reset every task to unfinished and reload, open the settings
 * or calendar screens, or pin a home-screen shortcut back to this screen.
 */
package com.fl.mycalendar;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.BackInfoDbHelper;
import app.calendar.ClickHandler;
import app.calendar.DialogDismissListener;
import app.calendar.InputDialogListener;
import app.calendar.QuestAdapter;
import app.calendar.QuestLoader;
import app.calendar.ThemedActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyQuestsActivity extends ThemedActivity implements LoaderManager.LoaderCallbacks{
    /**
     * Static, like questList and resetOnNewDay, so the value is shared by every instance and
     * outlives this activity.
     */
    public static BackInfoDbHelper dbHelper;
    public final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
    public RecyclerView questRecycler;
    public TextView blankView;
    public static ArrayList questList;
    public QuestAdapter questAdapter;
    /**
     * True only for the first open on a new day when "reseteveryday" is set; it is cleared on
     * every onCreate.
     */
    public static boolean resetOnNewDay;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quest);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        questRecycler=findViewById(R.id.questlist);
        blankView=findViewById(R.id.blank);

        dbHelper=new BackInfoDbHelper(this);
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // Creating the table here means the reset action and the loader can query quests without
        // failing on a fresh install.
        db.execSQL("create table IF NOT EXISTS quests  (id integer primary key,questcontent text,isfinished text);");
        db.close();
        SharedPreferences prefs=getSharedPreferences("setting", MODE_PRIVATE);
        String recordDate= prefs.getString("date", "");
        Date dateNow = new Date();
        String todayDate=dateFormat.format(dateNow);
        resetOnNewDay=false;
        boolean resetEveryDay= prefs.getBoolean("reseteveryday",false);
        // The stored date is updated on every new day even when daily reset is off, so turning
        // reset on later does not fire until the following day.
        if(!todayDate.equals(recordDate)) {
            if(resetEveryDay){
                resetOnNewDay=true;
            }
            SharedPreferences.Editor ed=prefs.edit();
            ed.putString("date", todayDate);
            ed.apply();
        }
        // Taps on the empty-list placeholder go to a ClickHandler with code 0.
        blankView.setOnClickListener(new ClickHandler(0,this));
        questRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Loader id 0 is reused by restartLoader in the reset action to reload the list.
        getLoaderManager().initLoader(0,null,this);
    }
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new QuestLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The adapter takes the static questList rather than the data argument, so that list has
        // to be filled before loading finishes.
        questAdapter=new QuestAdapter(this,questList);
        questRecycler.setAdapter(questAdapter);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quest, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id=item.getItemId();
        if(id==android.R.id.home){
            finish();
        }else if(id==R.id.action_add){
            showAddQuestDialog();
        }else if(id==R.id.action_reset){
            SQLiteDatabase db=dbHelper.getWritableDatabase();
            // Marks every task unfinished with '0', then restarts the loader so the list reflects
            // the change.
            db.execSQL("update quests set isfinished='0'");
            db.close();
            getLoaderManager().restartLoader(0,null,this);
        }else if(id==R.id.action_questset){
            Intent intentQuestSet=new Intent(this,QuestSetActivity.class);
            startActivity(intentQuestSet);
        }else if(id==R.id.action_shortcuts){
            //创建一个桌面快捷方式
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                Intent intent = new Intent();
                //快捷方式点击事件的意图
                intent.setComponent(new ComponentName("com.fl.mycalendar","com.fl.mycalendar.MyQuestsActivity"));
                intent.setAction(Intent.ACTION_VIEW);
                //定义一个使用Compat库创建快捷方式的对象
                ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(this, "任务计划");
                builder.setShortLabel("任务计划表").setLongLabel("任务计划表")
                        .setIcon(IconCompat.createWithResource(this,R.drawable.questicon))
                        .setIntent(intent);
                ShortcutInfoCompat info = builder.build();

                // The broadcast PendingIntent lets the launcher report the pinned result;
                // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
                ShortcutManagerCompat.requestPinShortcut(this, info, PendingIntent
                        .getBroadcast(this, 0, ShortcutManagerCompat
                                .createShortcutResultIntent(this, info), PendingIntent.FLAG_IMMUTABLE).getIntentSender());

            } else {
                Toast.makeText(this,"系统不支持",Toast.LENGTH_LONG).show();
            }
        }else if(id==R.id.action_opencalendar){
            // Finishes this screen so that going back from the calendar does not return here.
            Intent intentOpenCalendar=new Intent(this,SplashActivity.class);
            startActivity(intentOpenCalendar);
            finish();
        }else if(id==R.id.action_hint){
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("提示:")
                    .setMessage("长按计划列表中的项目，弹出操作菜单，可进行编辑或删除。如果计划每天重复，可在设置勾选每日自动重置")
                    .setPositiveButton("确定",null);
            builder.create().show();
        }
        return super.onOptionsItemSelected(item);
    }
    public void showAddQuestDialog(){
        LinearLayout addQuestDialog=(LinearLayout)getLayoutInflater().inflate(R.layout.dialog_addquest,null);
        LinearLayout dialogTitle=(LinearLayout)getLayoutInflater().inflate(R.layout.dialog_questtitle,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(addQuestDialog).setCustomTitle(dialogTitle).setNegativeButton("取消",new DialogDismissListener(0))
                .setPositiveButton("确定",new InputDialogListener(this,addQuestDialog,2));
        AlertDialog dialog=builder.create();
        dialog.show();
    }
}

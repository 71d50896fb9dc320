/*
 * Edits the custom shift types held in TeamStore's parallel types and colors lists, with one row
 * of name field and colour spinner per entry. onCreate builds the rows from the stored lists, and
 * addCustom and deleteCustom add and remove rows. saveCustom rebuilds both lists from the rows and
 * writes them as JSON. A row's colour is the spinner position, so the stored colours are palette
 * indexes.
 */
package com.fl.mycalendar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import app.calendar.ColorSpinnerAdapter;
import app.calendar.ColorTouchListener;
import app.calendar.TeamStore;
import app.calendar.ThemedActivity;

import java.util.ArrayList;

/**
 * Custom shift types: one row of name and colour for each entry of TeamStore's types/colors lists
 * that has a colour. Entries without one (-1, the day dialog's "no shift") are kept as they are.
 */
public class CustomSetActivity extends ThemedActivity {
    public final TeamStore teamStore = TeamStore.getInstance();
    /**
     * One adapter serves every row's spinner. Its host is set in onCreate before any row is built.
     */
    public final ColorSpinnerAdapter colorAdapter = new ColorSpinnerAdapter(0);
    public LinearLayout customList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_set);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        colorAdapter.host = this;
        customList = findViewById(R.id.customlist);
        Button saveButton = findViewById(R.id.savecustom);
        // The save button takes the current theme colour, indexed by colorMode.
        saveButton.setBackgroundColor(teamStore.themeColors[teamStore.colorMode]);
        saveButton.setOnTouchListener(new ColorTouchListener(this, 0));
        // With colors null, the screen starts with no rows.
        if (teamStore.colors != null) {
            for (int i = 0; i < teamStore.colors.size(); i++) {
                // Index i of colors belongs to index i of types, and the cast expects Integer
                // entries.
                int color = (Integer) teamStore.colors.get(i);
                if (color != -1) {
                    addRow((String) teamStore.types.get(i), color);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void addRow(String type, int color) {
        LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_item, null);
        ((EditText) row.findViewById(R.id.customtype)).setText(type);
        Spinner spinner = row.findViewById(R.id.customcolor);
        spinner.setAdapter(colorAdapter);
        // The stored palette index becomes the spinner position, so it must lie within the
        // adapter's range.
        spinner.setSelection(color);
        customList.addView(row);
    }

    public void addCustom(View view) {
        // A new row starts with an empty name and palette index 0.
        addRow("", 0);
    }

    public void deleteCustom(View view) {
        // The delete button sits directly inside its row, so its parent is the row that is
        // removed.
        customList.removeView((View) view.getParent());
    }

    /**
     * Writes the rows back to TeamStore and to the "customsets" preference, which MainActivity
     * loads on the next start.
     */
    public void saveCustom(View view) {
        ArrayList types = new ArrayList();
        ArrayList colors = new ArrayList();
        if (teamStore.colors != null) {
            for (int i = 0; i < teamStore.colors.size(); i++) {
                // The -1 entries are copied first, so after saving they come before the custom
                // rows, with their types unchanged.
                if ((Integer) teamStore.colors.get(i) == -1) {
                    types.add(teamStore.types.get(i));
                    colors.add(-1);
                }
            }
        }
        // Rows are read in on-screen order, which becomes the new list order.
        for (int i = 0; i < customList.getChildCount(); i++) {
            View row = customList.getChildAt(i);
            String type = ((EditText) row.findViewById(R.id.customtype)).getText().toString().trim();
            // Types are cut to four characters, as TeamStore.loadTeamTypes does.
            types.add(type.length() > 4 ? type.substring(0, 4) : type);
            // The spinner position is stored as the palette index that onCreate later passes back
            // to setSelection.
            colors.add(((Spinner) row.findViewById(R.id.customcolor)).getSelectedItemPosition());
        }
        teamStore.types = types;
        teamStore.colors = colors;
        SharedPreferences.Editor edit = getSharedPreferences("setting", MODE_PRIVATE).edit();
        edit.putString("customsets", teamStore.toJsonString());
        // commit writes the preference synchronously, before finish closes the screen.
        edit.commit();
        finish();
    }
}

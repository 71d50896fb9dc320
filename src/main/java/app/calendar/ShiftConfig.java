/*
 * Holds one team's shift rota and turns its JSON pattern into lookup arrays. parseShifts reads
 * shiftJson, an array of periods with type, color and days, into cumulative day boundaries, color
 * indexes and names, and sets cycleLength to the total number of days. The defaults already match
 * the default JSON, so the arrays are usable before any parsing.
 */
package app.calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShiftConfig {
    public String label = "默认";
    public String shiftJson = "[{\"type\":\"白班\",\"color\":2,\"days\":4},{\"type\":\"休息\",\"color\":0,\"days\":2},{\"type\":\"夜班\",\"color\":1,\"days\":4},{\"type\":\"休息\",\"color\":0,\"days\":2}]";
    public int offset = 0;     // days added to the epoch day before the cycle lookup
    public int showCustom = 0; // "shc": 1 shows the days' own shifts and marks
    public int compare = 0;    // "comp": 1 puts the team into the comparison

    public int cycleLength = 12;
    public int shiftCount = 4;
    public int[] dayBoundaries = {4, 6, 10, 12};   // cumulative day offsets per shift period
    public int[] shiftColors = {2, 0, 1, 0};       // color index per period
    public String[] shiftNames = {"白班", "休息", "夜班", "休息"};

    /**
     * Cleared when shiftJson is "0" or an empty array; parseShifts sets it again for any non-empty
     * pattern.
     */
    public boolean enabled = true;
    public boolean dirty = false;

    public void parseShifts() {
        if (shiftJson.equals("0")) {
            enabled = false;
            return;
        }
        try {
            JSONArray patternArr = new JSONArray(shiftJson);
            int length = patternArr.length();
            if (length == 0) {
                enabled = false;
                return;
            }
            enabled = true;
            shiftCount = length;
            dayBoundaries = new int[shiftCount];
            shiftColors = new int[shiftCount];
            shiftNames = new String[shiftCount];
            int acc = 0;
            // With the default pattern, the days 4, 2, 4, 2 accumulate to boundaries 4, 6, 10, 12
            // and a cycle of 12.
            for (int i = 0; i < shiftCount; i++) {
                JSONObject period = patternArr.getJSONObject(i);
                acc += period.getInt("days");
                dayBoundaries[i] = acc;
                shiftColors[i] = period.getInt("color");
                String name = period.getString("type");
                // Names longer than four characters are cut to their first four.
                shiftNames[i] = name.length() > 4 ? name.substring(0, 4) : name;
            }
            cycleLength = acc;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // showCustom and compare are joined with no separator, so the values 1 and 0 print as 10.
        return label + "  " + shiftJson + "  " + offset + " " + showCustom + compare;
    }
}

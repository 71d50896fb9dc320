/*
 * Holds calendar state shared across the app in a single lazily created instance. This includes
 * the team lists, display flags, theme colours and a list of shift types paired by index with a
 * list of colours. toJsonString and loadTeamTypes convert those two lists to and from a JSON array
 * of type/color objects, using "0" for empty. findOrAddType looks up a pair or inserts it.
 */
package app.calendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TeamStore {
    public static TeamStore instance;
    public boolean showCircle;
    /**
     * types and colors must stay the same length and aligned by index. Both are null until
     * loadTeamTypes or findOrAddType runs.
     */
    public ArrayList types;
    /**
     * Index into themeColors and pressedColors, so the valid range is 0 to 3.
     */
    public int colorMode;
    public ShiftConfig currentTeam;
    public boolean showWorkRest;
    public ArrayList colors;
    public int[] pressedColors;
    public int[] themeColors;

    public final ArrayList teamList = new ArrayList();
    public final CopyOnWriteArrayList compareTeams = new CopyOnWriteArrayList();
    public final CopyOnWriteArrayList teamSortNames = new CopyOnWriteArrayList();

    public final CopyOnWriteArrayList sortedTeams = new CopyOnWriteArrayList();
    public final CopyOnWriteArrayList teamNames = new CopyOnWriteArrayList();

    public TeamStore() {
        colorMode = 0;
        showWorkRest = true;
        currentTeam = new ShiftConfig();
        // Normal and pressed colour of AppTheme, AppTheme2, AppTheme3 and AppTheme4, indexed by
        // colorMode.
        themeColors = new int[]{0xFF3F51B5, 0xFF009688, 0xFFE91E63, 0xFFEF6C00};
        pressedColors = new int[]{0xFF283593, 0xFF00695C, 0xFFAD1457, 0xFFBF360C};
    }

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static TeamStore getInstance() {
        if (instance == null) {
            synchronized (TeamStore.class) {
                if (instance == null) {
                    instance = new TeamStore();
                }
            }
        }
        return instance;
    }

    public final String toJsonString() {
        String result = "0";
        if (colors == null || colors.size() == 0) {
            return result;
        } else {
            try {
                JSONArray jsArr = new JSONArray();

                // Loops over colors.size() and reads types at the same index. result is refreshed
                // after each put, so a failure at index i returns the array built from the entries
                // before it.
                for (int i = 0; i < colors.size(); ++i) {
                    String type = (String) types.get(i);
                    int color = (Integer) colors.get(i);
                    HashMap map = new HashMap();
                    map.put("type", type);
                    map.put("color", color);
                    jsArr.put(i, new JSONObject(map));
                    result = jsArr.toString();
                }

                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
    }

    public final void loadTeamTypes(String jsonStr) {
        colors = new ArrayList();
        types = new ArrayList();
        // "0" leaves both lists empty. A parse failure keeps the entries read before it. A missing
        // "type" after its "color" has been added leaves colors one entry longer than types.
        if (!jsonStr.equals("0")) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                int length = jsonArray.length();
                if (length != 0) {
                    for (int i = 0; i < length; ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        colors.add(jsonObject.getInt("color"));
                        String type = jsonObject.getString("type");
                        // Types longer than four characters are cut to their first four; for
                        // example, "ABCDEF" becomes "ABCD".
                        if (type.length() > 4) {
                            type = type.substring(0, 4);
                        }
                        types.add(type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the index of an exact color and type match. A new pair is inserted at index 0, which
     * shifts every existing index up by one: with three entries, the old index 2 becomes 3, and
     * the method returns 0.
     */
    public final int findOrAddType(int color, String type) {
        if (colors == null || colors.size() == 0) {
            colors = new ArrayList();
            types = new ArrayList();
            colors.add(color);
            types.add(type);
            return 0;
        }
        for (int i = 0; i < colors.size(); ++i) {
            if (color == (Integer) colors.get(i) && type.equals(types.get(i))) {
                return i;
            }
        }
        // 添加新类型
        colors.add(0, color);
        types.add(0, type);
        return 0;
    }
}

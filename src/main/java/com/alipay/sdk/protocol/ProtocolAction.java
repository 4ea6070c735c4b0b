/*
 * Turns a JSON response's "name" field into actions: parse splits it on semicolons, keeps each
 * segment that ActionType.fromName maps to something other than None, and fills that action's args
 * from the same segment via parseArgs.
 */
package com.alipay.sdk.protocol;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProtocolAction {
    public ActionType action;
    public String[] args;

    private ProtocolAction(String name, ActionType actionType) {
        this.action = actionType;
    }

    public static List<ProtocolAction> parse(JSONObject response) {
        List actionList = new ArrayList();
        // A null response, or one with a missing or empty "name", yields an empty list rather than
        // null.
        if (response == null) {
            return actionList;
        }
        String name = response.optString("name", "");
        String[] arrName = null;
        if (!TextUtils.isEmpty(name)) {
            arrName = name.split(";");
        }
        for (int i = 0; arrName != null && i < arrName.length; i++) {
            ActionType actionType = ActionType.fromName(arrName[i]);
            if (actionType != ActionType.None) {
                ProtocolAction protocolAction = new ProtocolAction(arrName[i], actionType);
                protocolAction.args = parseArgs(arrName[i]);
                actionList.add(protocolAction);
            }
        }
        return actionList;
    }

    // Extracts the comma-separated, unquoted arguments between the outermost parentheses.
    private static String[] parseArgs(String str) {
        List list = new ArrayList<>();
        int indexOf = str.indexOf(40);
        int lastIndexOf = str.lastIndexOf(41);
        // Without a usable bracket pair args is null, not an empty array, so callers must check
        // it.
        if (indexOf == -1 || lastIndexOf == -1 || lastIndexOf <= indexOf) {
            return null;
        }
        // Example: "f('a', b)" splits into "'a'" and " b", cleaned to "a" and "b"; split drops
        // trailing empty pieces.
        String[] args = str.substring(indexOf + 1, lastIndexOf).split(",");
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                // Quotes are stripped anywhere in a piece, and a blank piece trims to an empty
                // string that is still kept.
                if (!TextUtils.isEmpty(args[i])) {
                    args[i] = args[i].trim();
                    args[i] = args[i].replaceAll("'", "");
                    args[i] = args[i].replaceAll("\"", "");
                    list.add(args[i]);
                }
            }
        }
        return (String[]) list.toArray(new String[0]);
    }
}

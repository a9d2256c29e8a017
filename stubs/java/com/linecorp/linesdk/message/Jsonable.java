// Stand-in for the sign-in SDK (com.linecorp.linesdk.message.Jsonable): a value that writes itself
// as a JSON object; used by the committed linesdk/utils/JSONUtils.
package com.linecorp.linesdk.message;

import org.json.JSONException;
import org.json.JSONObject;

public interface Jsonable {
    JSONObject toJsonObject() throws JSONException;
}

/*
 * Interface for an object that can hand back its data as a JSONObject.
 */
package app.json;

import org.json.JSONObject;

public interface JsonProvider {

    /**
     * JSONオブジェクトを取得
     * @return jsonObject
     */
    JSONObject getJson();
}

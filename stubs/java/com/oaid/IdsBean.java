// Stand-in for the device OAID service helper's ids (com.oaid, not the real library): the
// device's OAID, the developer's VAID and the app's AAID; toString gives them as JSON.
package com.oaid;

import org.json.JSONException;
import org.json.JSONObject;

public class IdsBean {

    private final String oaid;
    private final String vaid;
    private final String aaid;

    public IdsBean(String oaid, String vaid, String aaid) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("oaid", oaid);
            json.put("vaid", vaid);
            json.put("aaid", aaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

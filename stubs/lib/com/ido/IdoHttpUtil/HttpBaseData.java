// Stand-in for the IdoHttpUtil library's HttpBaseData: the server's result envelope, read with Gson.
package com.ido.IdoHttpUtil;

import com.google.gson.JsonElement;

public class HttpBaseData {
    private String returnCode;
    private String reason;
    private JsonElement resultInfo;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReason() {
        return reason;
    }

    /** The result as a Gson tree; its toString() is JSON. */
    public JsonElement getResultInfo() {
        return resultInfo;
    }
}

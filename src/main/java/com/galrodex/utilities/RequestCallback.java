package com.galrodex.utilities;

public interface RequestCallback {
    /** The answer, a JSONObject. */
    void onSuccess(Object jsonObj);

    /** What went wrong, as a message. */
    void onFail(Object msg);
}

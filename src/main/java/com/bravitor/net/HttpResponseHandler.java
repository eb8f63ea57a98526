/*
 * An Android Handler that turns messages with what 1, 2 or 3 into onStart, onSuccess or onFailure
 * calls. It reads "response" or "errorCode" from the message Bundle, and subclasses supply the
 * three callbacks.
 */
package com.bravitor.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public abstract class HttpResponseHandler extends Handler
{

    public static final int CODE_START = 1;
    public static final int CODE_SUCCESS = 2;
    public static final int CODE_FAILURE = 3;

    @Override
    public void dispatchMessage(Message msg)
    {
        // The base dispatch runs first, so a posted Runnable or a handleMessage override still
        // runs before the switch. A what value outside 1 to 3 triggers no callback.
        super.dispatchMessage(msg);
        String response;
        int errorCode;
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case CODE_START:
                onStart();
                break;
            case CODE_SUCCESS:
                response = bundle.getString("response");
                onSuccess(response);
                break;
            case CODE_FAILURE:
                errorCode = bundle.getInt("errorCode");
                onFailure(errorCode);
                break;
        }

    }

    public abstract void onStart();

    public abstract void onSuccess(final String response);

    public abstract void onFailure(int code);

}

/*
 * Base64-encodes a byte array in one call with NO_WRAP, so the output has no line breaks.
 */
package com.bravitor.util;

import android.util.Base64;

public class BASE64EncoderStream
{

    public static byte[] encode(byte[] bytes)
    {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }
}

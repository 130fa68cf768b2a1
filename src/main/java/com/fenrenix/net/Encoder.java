package com.fenrenix.net;

import java.io.UnsupportedEncodingException;

/**
 * This declares the services provided by the Encoder. It is implemented
 * by the host components.
 */

public interface Encoder {

    /**
     * Converts text to bytes in the host character set; the set that is used belongs to the
     * implementation.
     */
    public abstract byte[] encode( String str ) throws java.io.UnsupportedEncodingException;

    /**
     * Converts len bytes starting at offset back to text.
     */
    public abstract String encode( byte[] b, int offset, int len ) throws java.io.UnsupportedEncodingException;

    /**
     * Reports whether c takes two bytes in the host encoding.
     */
    public abstract boolean isDouble( char c );

}

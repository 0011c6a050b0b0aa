/*
 * Exception carrying an error category byte and a message; the constructors that take a message
 * also print it to standard output.
 */
package com.evrotia.goscreenlock.engine;

public class ExpressionException extends Exception {

    public ExpressionException () {

    }

    public ExpressionException (String s) {
        super(s);
        System.out.println("ExpressionException--------------------->" + s);
    }

    /**
     * Only this constructor fills errorType and msg; the others leave errorType 0 and msg null.
     */
    public ExpressionException (byte error_type, String s) {
        super(s);
        this.errorType = error_type;
        System.out.println("ExpressionException--------------------->" + s);
        this.msg = s;
    }

    /**
     * Categories stored in errorType; 0 means none was given.
     */
    public static final byte ERROR_TYPE_VAR      = 1;
    public static final byte ERROR_TYPE_LOGICAL  = 2;
    public static final byte ERROR_TYPE_UNKNOWN  = 3;
    public static final byte ERROR_TYPE_KEYWORD  = 4;
    public static final byte ERROR_TYPE_FUNC     = 5;
    public static final byte ERROR_TYPE_BINARY   = 6;
    public static final byte ERROR_TYPE_CONST    = 7;


    public byte errorType;

    public String msg;
}

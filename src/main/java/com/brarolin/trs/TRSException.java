/*
 * Rewraps the base package's errors in this package's type with the same message, so New(500021,
 * "AGE") gives "500021 invalid column: AGE".
 */
package com.brarolin.trs;

/**
 * This package's name for {@link com.calbedor.client.TRSException}.
 */
public class TRSException extends com.calbedor.client.TRSException
{
    public TRSException(String strMessage)
    {
        super(strMessage);
    }

    public static TRSException New(int iCode, String strDetail)
    {
        return new TRSException(com.calbedor.client.TRSException.New(iCode, strDetail).getMessage());
    }
}

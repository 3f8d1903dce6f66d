package com.brarolin.trs;

/**
 * This package's name for {@link com.calbedor.client.Date}.
 */
public class Date extends com.calbedor.client.Date
{
    public Date(String strDate)
    {
        super(strDate);
    }
}

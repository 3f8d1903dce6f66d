package com.brarolin.trs;

/**
 * This package's name for {@link com.calbedor.client.TRSField}.
 */
public class TRSField extends com.calbedor.client.TRSField
{
}

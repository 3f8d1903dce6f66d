package com.brarolin.trs;

/**
 * This package's name for {@link com.calbedor.client.TRSRecord}.
 */
public class TRSRecord extends com.calbedor.client.TRSRecord
{
}

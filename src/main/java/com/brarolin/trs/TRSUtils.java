package com.brarolin.trs;

/**
 * This package's name for {@link com.calbedor.client.TRSUtils}.
 */
public class TRSUtils extends com.calbedor.client.TRSUtils
{
}

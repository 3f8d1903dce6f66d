package com.brarolin.trs;

/**
 * This package's name for {@link com.calbedor.client.TRSHitPoint}.
 */
public class TRSHitPoint extends com.calbedor.client.TRSHitPoint
{
}

package com.brarolin.trs;

/**
 * Stand-in, not the vendor's code: this package's name for the stand-in of the native client
 * library, {@link com.calbedor.client.TRSJNIV61}.
 */
public class TRSJNIV61 extends com.calbedor.client.TRSJNIV61
{
}

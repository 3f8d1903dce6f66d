package com.brarolin.trs;

/**
 * This package's name for {@link com.calbedor.client.ClassInfo}.
 */
public class ClassInfo extends com.calbedor.client.ClassInfo
{
}

package com.brarolin.trs;

/**
 * This package's name for {@link com.calbedor.client.SectionInfo}.
 */
public class SectionInfo extends com.calbedor.client.SectionInfo
{
}

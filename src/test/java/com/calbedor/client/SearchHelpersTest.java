/*
 * Runs searches on the shared record set m_rs inherited from the base class and compares what its
 * getters return with exact expected values: counts, hit positions, highlighted text, sort orders,
 * classes, statistics and index words. Each test starts with an execute call, and the later calls
 * read that result. readAll and readClasses flatten the current result into one string, so a whole
 * order is checked in one assertion.
 */
package com.calbedor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Jobs 8 to 13 through com.calbedor.client: hit points, sorting, classes, statistics, index
 * words and pick search.
 */
public class SearchHelpersTest extends Connected
{
    /**
     * Joins the column's value of each record in result order, space-separated, advancing i while
     * m_rs.moveTo(0, i) succeeds; for HITS after "-HITS" this gives "120 77 45 12 8 3".
     */
    private String readAll(String strColumn) throws TRSException
    {
        StringBuilder _sb = new StringBuilder();
        for(int i=0; m_rs.moveTo(0, i); i++)
            _sb.append(i == 0 ? "" : " ").append(m_rs.getString(strColumn));
        return _sb.toString();
    }

    @Test
    public void hitPointsAndHighlighting() throws TRSException
    {
        m_rs.executeSelect("news", "BODY=river", false);
        assertEquals(5, m_rs.getTotalHitPoint());
        m_rs.moveFirst();
        TRSHitPoint[] _oaHitPoints = m_rs.getHitPoints("BODY");
        assertEquals(2, _oaHitPoints.length);
        // The second "river" is on row 1 at column 32, after the 31-character first line and its
        // newline, so its start is 32 + 32 = 64 and its end column is 32 + 5 = 37; it is word 13
        // counting from 0.
        TRSHitPoint _oSecond = _oaHitPoints[1];
        assertEquals(1, _oSecond.iSegment);
        assertEquals(1, _oSecond.iSentence);
        assertEquals(13, _oSecond.iPosition);
        assertEquals(64, _oSecond.iCStart);
        assertEquals(5, _oSecond.iCLength);
        assertEquals(64, _oSecond.iStart);
        assertEquals(5, _oSecond.iLength);
        assertEquals(1, _oSecond.iBeginRow);
        assertEquals(32, _oSecond.iBeginCol);
        assertEquals(37, _oSecond.iEndCol);
        assertEquals(13, _oSecond.iBlank);
        assertEquals("Heavy rain made the <font color=red>river</font> rise.\nThe old town was flooded by the <font color=red>river</font> overnight.",
            m_rs.getString("BODY", "red"));
        // Column 0 is highlighted as stored, so the markup keeps "River" capitalised.
        assertEquals("<font color=red>River</font> floods the old town", m_rs.getString(0, "red"));
        // Free text is marked with the current query's terms without regard to case; empty text
        // gives null, and so do the non-text columns HITS and AUTHOR.
        assertEquals("The <font color=blue>RIVER</font>", m_rs.getString("The RIVER", "BODY", "blue"));
        assertNull(m_rs.getString("", "BODY", "blue"));
        assertNull(m_rs.getHitPoints("HITS"));
        assertNull(m_rs.getHitPoints("AUTHOR"));
    }

    @Test
    public void hitMarkupComesAfterTheCut() throws TRSException
    {
        m_rs.executeSelect("news", "river or rain", false);
        m_rs.moveFirst();
        // The cut comes first: "Heavy rain made the riv" is 23 characters, so the tags do not
        // count and the partial "riv" is not marked.
        assertEquals("Heavy <font color=red>rain</font> made the riv",
            m_rs.getStringWithCutsize("BODY", 23, "red"));
        assertEquals(m_rs.getStringWithCutsize("BODY", 23, "red"), m_rs.getSummaryStringWithCutsize("BODY", 23, "red"));
        // After setCutSize(10, false), a plain getString cuts to "Heavy rain", while an explicit
        // size of 15 still gives "Heavy rain made".
        m_rs.setCutSize(10, false);
        assertEquals("Heavy <font color=red>rain</font>", m_rs.getString("BODY", "red"));
        assertEquals("Heavy <font color=red>rain</font> made", m_rs.getStringWithCutsize("BODY", 15, "red"));

        m_rs.executeSelect("news", "river not rain", false);
        assertEquals(1, m_rs.getRecordCount());
        m_rs.moveFirst();
        // "The new bridge over the river" is exactly 29 characters, so the cut ends right after
        // the marked hit.
        assertEquals("The new bridge over the <font color=red>river</font>", m_rs.getStringWithCutsize("BODY", 29, "red"));
    }

    @Test
    public void sortResultReordersTheHits() throws TRSException
    {
        m_rs.executeSelect("news", "", "", false);
        m_rs.classResult("AUTHOR", "", 0, "", false, false);
        // Sorting returns the record count and clears the classes from the classResult call before
        // it.
        assertEquals(6, m_rs.sortResult("-HITS", false));
        assertEquals(0, m_rs.getClassCount());
        assertEquals("120 77 45 12 8 3", readAll("HITS"));
        m_rs.sortResult("+PUBDATE", false);
        assertEquals("2023.09.15 2023.11.02 2024.01.20 2024.03.05 2024.04.12 2024.05.30", readAll("PUBDATE"));
        // By author ascending, then HITS descending within each author: Anna Berg 77 and 45, Li
        // Wei 120, 12 and 8, Tom Hale 3.
        m_rs.sortResult("AUTHOR;-HITS", false);
        assertEquals("77 45 120 12 8 3", readAll("HITS"));
        assertFails("10005 unknown sort column AGE", () -> m_rs.sortResult("-AGE", false));
        m_rs.close();
        // A closed record set sorts nothing and returns 0 instead of failing.
        assertEquals(0, m_rs.sortResult("-HITS", false));
    }

    private String readClasses() throws TRSException
    {
        StringBuilder _sb = new StringBuilder();
        for(int i=0; i<m_rs.getClassCount(); i++)
            _sb.append(i == 0 ? "" : ", ").append(m_rs.getClassInfo(i).strValue).append('=').append(m_rs.getClassInfo(i).iRecordNum);
        return _sb.toString();
    }

    @Test
    public void classResultCountsHitsPerValue() throws TRSException
    {
        m_rs.executeSelect("news", "", "", false);
        assertEquals(3, m_rs.classResult("AUTHOR", "", 0, "", false, false));
        assertEquals("Li Wei=3, Anna Berg=2, Tom Hale=1", readClasses());
        // A last argument of 1 turns the default largest-first order into smallest-first.
        m_rs.classResult("AUTHOR", "", 0, "", false, 1);
        assertEquals("Tom Hale=1, Anna Berg=2, Li Wei=3", readClasses());
        // A limit of 2 keeps the two largest classes and returns 2.
        assertEquals(2, m_rs.classResult("AUTHOR", "", 2, "", false, false));
        assertEquals("Li Wei=3, Anna Berg=2", readClasses());
        // Listed words, split on ';' and ',', each get a class, so "moon" appears with 0.
        m_rs.classResult("BODY", "report;river,moon", 0, "", false, false);
        assertEquals("river=3, report=2, moon=0", readClasses());
        assertFails("10008 no class 3", () -> m_rs.getClassInfo(3));
    }

    @Test
    public void statisticsSumNumericColumnsPerSection() throws TRSException
    {
        m_rs.executeSelect("news,books", "river", "", "HITS;PRICE", null, 0, 0x73, false);
        assertEquals(2, m_rs.getStatisticCount());
        assertEquals(2, m_rs.getStatisticNum());
        assertEquals(242.0, m_rs.getStatistic(0, 0), 0);
        assertEquals(21.25, m_rs.getStatistic(1, 1), 0);
        assertEquals(0.0, m_rs.getStatistic(1, 0), 0);
        // The message names 2, the second argument, which is past the two statistic columns HITS
        // and PRICE.
        assertFails("10008 no statistic 2", () -> m_rs.getStatistic(0, 2));
    }

    @Test
    public void indexWordsMatchTheExpression() throws TRSException
    {
        m_rs.executeSelectWord("news", "system", "re*");
        assertEquals(5, m_rs.getRecordCount());
        StringBuilder _sb = new StringBuilder();
        // moveNext is called before the first read, and "readers" is still read, so a fresh word
        // result stands before its first word.
        while(m_rs.moveNext())
            _sb.append(m_rs.getIndexWord()).append(' ').append(m_rs.getIndexWordHitNum()).append('/').append(m_rs.getIndexWordFrequence()).append(", ");
        assertEquals("readers 1/1, reading 1/1, reopens 1/2, report 2/3, returns 1/1, ", _sb.toString());

        m_rs.executeSelectWord("news", "system", "TITLE=r*", "FREQUENCE", 2);
        m_rs.moveFirst();
        assertEquals("rain", m_rs.getIndexWord());
        assertEquals(37, m_rs.getIndexWordIndentNum());
        assertEquals(2, m_rs.getRecordCount());
        m_rs.executeSelectWord("news", "system", "*", "FREQUENCE", 1);
        m_rs.moveFirst();
        assertEquals("the", m_rs.getIndexWord());
    }

    @Test
    public void pickKeepsARankRange() throws TRSException
    {
        m_rs.executeSelect("books", "", false);
        m_rs.moveFirst();
        // Ranks count from 1: after "-HITS", start 2 and count 2 keep ranks 2 and 3, 77 and 45.
        m_rs.executePick("news", "system", "", "-HITS", 2, 2);
        assertEquals(2, m_rs.getRecordCount());
        assertEquals("77 45", readAll("HITS"));
        // The stored where expression is trimmed; of the four hits under 50, rank 3 onward leaves
        // 8 and 3, fewer than the 10 asked for.
        m_rs.executePick("news", "system", " HITS<50 ", "-HITS", 3, 10);
        assertEquals("HITS<50", m_rs.getWhereExpression());
        assertEquals("8 3", readAll("HITS"));
        // A start past the six records gives an empty result rather than a failure.
        m_rs.executePick("news", "system", "", "-HITS", 7, 2);
        assertEquals(0, m_rs.getRecordCount());
    }
}

/*
 * Runs search, movement, paging, reading, error and option jobs through the base package's result
 * set against the server's news and books databases. Each test starts with the fresh connection
 * and result set from Connected, and most tests search news again before they read, since every
 * executeSelect replaces the last result. Expected counts and values follow news' six records,
 * three of which hold "river".
 */
package com.calbedor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * Jobs 1 to 6 through com.calbedor.client, against the stand-in's sample data.
 */
public class ResultSetTest extends Connected
{
    @Test
    public void connectionCloseClosesItsResultSets() throws TRSException
    {
        // A second result set on the same connection must be closed by m_conn.close along with
        // m_rs.
        TRSResultSet _rs = new TRSResultSet();
        _rs.setConnection(m_conn);
        _rs.executeSelect("news", "river", false);
        m_rs.executeSelect("books", "", false);
        assertFalse(_rs.isClosed());
        m_conn.close();
        assertTrue(_rs.isClosed());
        assertTrue(m_rs.isClosed());
        // Connecting with an empty user fails with the server's code 10001.
        assertFails("10001 no user name", () -> new TRSConnection().connect("localhost", "8888", "", ""));
    }

    @Test
    public void searchCountsHitsOfOneOrTwoDatabases() throws TRSException
    {
        // Three news records hold "river"; with argument 1, getRecordCount gives 6 instead.
        m_rs.executeSelect("news", "river", false);
        assertEquals(3, m_rs.getRecordCount());
        assertEquals(3, m_rs.getValidCount());
        assertEquals(6, m_rs.getRecordCount(1));
        assertEquals(1, m_rs.getSectionCount());
        assertEquals(1, m_rs.getTotalSteps());
        assertTrue(m_rs.getResultID() > 0);
        assertEquals("river", m_rs.getWhereExpression());
        // lockupResult for section 0 returns 0.
        assertEquals(0, m_rs.lockupResult(new int[]{0}));

        // The space after the comma is accepted; seven hits come from two sections.
        m_rs.executeSelect("news, books", "river or garden", "", false);
        assertEquals(2, m_rs.getSectionNum());
        assertEquals(7, m_rs.getRecordCount());
        assertEquals(9, m_rs.getRecordCount(1));
        // The last hit comes from books, whose NAME column news does not have.
        m_rs.moveLast();
        assertEquals("Town and river", m_rs.getString("NAME"));
    }

    @Test
    public void searchSortsAndRanksByRelevance() throws TRSException
    {
        // "-HITS" sorts descending; four records have HITS above 10.
        m_rs.executeSelect("news", "HITS>10", "-HITS", false);
        assertEquals(4, m_rs.getRecordCount());
        long[] _laIDs = new long[4];
        // moveTo(0, i) goes to absolute position i and returns false past the last hit, which ends
        // the loop.
        for(int i=0; m_rs.moveTo(0, i); i++)
            _laIDs[i] = m_rs.getRecordID();
        assertEquals("[1, 5, 2, 6]", java.util.Arrays.toString(_laIDs));

        // "+PUBDATE" sorts ascending, so record 6 is the oldest.
        m_rs.executeSelect("news", "", "+PUBDATE", false);
        m_rs.moveFirst();
        assertEquals(6, m_rs.getRecordID());

        m_rs.executeSelect("news", "rain or river", false);
        m_rs.moveFirst();
        // Record 1 holds both words and ranks first, with relevance 4.0.
        assertEquals(1, m_rs.getRecordID());
        assertEquals(4.0, m_rs.getRelevance(), 0);
    }

    @Test
    public void continuedSearchAndsTheNewConditionOntoTheLast() throws TRSException
    {
        m_rs.executeSelect("news", "rain", false);
        assertEquals(2, m_rs.getRecordCount());
        // With true, the new condition is ANDed onto the last one in brackets.
        m_rs.executeSelect("news", "HITS>100", "", true);
        assertEquals("(rain) and (HITS>100)", m_rs.getWhereExpression());
        assertEquals(1, m_rs.getRecordCount());
        // An empty condition with true leaves the expression and the result unchanged.
        m_rs.executeSelect("news", "", "", true);
        assertEquals("(rain) and (HITS>100)", m_rs.getWhereExpression());
        // With false the search starts over from the new condition alone.
        m_rs.executeSelect("news", "garden", "", false);
        assertEquals("garden", m_rs.getWhereExpression());
    }

    @Test
    public void moveThroughHits() throws TRSException
    {
        m_rs.executeSelect("news", "", "", false);
        assertTrue(m_rs.moveFirst());
        assertTrue(m_rs.moveNext());
        assertEquals(2, m_rs.getRecordID());
        // From position 1, moveTo(1, 2) moves two ahead, to position 3.
        assertTrue(m_rs.moveTo(1, 2));
        assertEquals(3, m_rs.getPosition());
        assertTrue(m_rs.movePrevious());
        assertEquals(2, m_rs.getPosition());
        assertTrue(m_rs.moveLast());
        assertEquals(6, m_rs.getRecordID());
        // Past the last hit, and at -1 or with mode 2, the move fails and leaves the position at
        // 5.
        assertFalse(m_rs.moveNext());
        assertFalse(m_rs.moveTo(0, -1));
        assertFalse(m_rs.moveTo(2, 0));
        assertEquals(5, m_rs.getPosition());
    }

    @Test
    public void pagesFollowThePageSize() throws TRSException
    {
        m_rs.executeSelect("news", "", "", false);
        // The default page size is 16, so all six records fit on one page.
        assertEquals(16, m_rs.getPageSize());
        assertEquals(1, m_rs.getPageCount());
        m_rs.setPageSize(4);
        assertEquals(4, m_rs.getPageSize());
        // Six records in pages of 4 make two pages, the second holding positions 4 and 5.
        assertEquals(2, m_rs.getPageCount());
        // setPage(2) moves to the first position of page 2, (2 - 1) * 4 = 4.
        m_rs.setPage(2);
        assertEquals(4, m_rs.getPosition());
        assertEquals(2, m_rs.getPage());
        // setBufferSize also sets the page size, to 3 here.
        m_rs.setBufferSize(3, 3);
        assertEquals(3, m_rs.getPageSize());
        // clearBuffer accepts a list of sections or null, and neither call throws.
        m_rs.clearBuffer(new int[]{0, 1});
        m_rs.clearBuffer(null);
    }

    @Test
    public void readColumnsByNumberNameAndAlias() throws TRSException
    {
        m_rs.executeSelect("news", "DOCID=1", false);
        m_rs.moveFirst();
        assertEquals(7, m_rs.getColumnCount());
        // Column names and aliases match regardless of case, so "t" finds TITLE at 0.
        assertEquals(0, m_rs.findColumn("t"));
        assertEquals("TITLE", m_rs.getColumnName(0));
        assertEquals("River floods the old town", m_rs.getString(0));
        assertEquals(m_rs.getString(0), m_rs.getString("T"));
        assertEquals(m_rs.getString(0), m_rs.getSummaryString("title"));
        // A numeric column reads alike as int, long, double, float and summary value.
        assertEquals(120, m_rs.getInt("HITS"));
        assertEquals(120L, m_rs.getLong("HITS"));
        assertEquals(120.0, m_rs.getDouble("HITS"), 0);
        assertEquals(120f, m_rs.getFloat("HITS"), 0);
        assertEquals(120, m_rs.getSummaryInt("HITS"));
        assertEquals(120f, m_rs.getSummaryFloat("HITS"), 0);
        // HITS has type 65, and AUTHOR, a text column, 67.
        assertEquals(65, m_rs.getColumnType("HITS"));
        Calendar _oCalendar = Calendar.getInstance();
        // PUBDATE's text "2024.03.05" is parsed into 5 March 2024.
        _oCalendar.setTime(m_rs.getDate("PUBDATE"));
        assertEquals(2024, _oCalendar.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, _oCalendar.get(Calendar.MONTH));
        assertEquals(5, _oCalendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(m_rs.getDate("PUBDATE"), m_rs.getSummaryDate("PUBDATE"));
        assertFalse(m_rs.isNull("BODY"));
        assertEquals(1, m_rs.getColumnMultiValue("BODY"));
        TRSField _oField = m_rs.getField("AUTHOR", 0);
        assertEquals("AUTHOR", _oField.strName);
        assertEquals(67, _oField.iType);
        assertEquals("Li Wei", _oField.strValue);
        // HITS is not a date column, so getDate throws with 500022.
        assertFails("500022", () -> m_rs.getDate("HITS"));

        // Record 4 has no ATTACH value and no FILES values.
        m_rs.executeSelect("news", "DOCID=4", false);
        m_rs.moveFirst();
        assertTrue(m_rs.isNull("ATTACH"));
        assertEquals(0, m_rs.getColumnMultiValue("FILES"));
    }

    @Test
    public void mistakesThrowWithAClearMessage() throws TRSException
    {
        // Before any search there is no result to read from.
        assertFails("500018 no open result", () -> m_rs.getString(0));
        assertFails("10004 database nosuch does not exist", () -> m_rs.executeSelect("nosuch", "", false));
        // Unbalanced brackets, a missing operand and a non-number after ">" are all parse errors.
        assertFails("10006 expression does not parse", () -> m_rs.executeSelect("news", "(river", false));
        assertFails("10006 expression does not parse", () -> m_rs.executeSelect("news", "river and", false));
        assertFails("10006 expression does not parse", () -> m_rs.executeSelect("news", "HITS>many", false));
        assertFails("10005 unknown column AGE", () -> m_rs.executeSelect("news", "AGE=3", false));
        assertFails("10005 unknown sort column", () -> m_rs.executeSelect("news", "", "-AGE", false));
        m_rs.executeSelect("news", "river", false);
        // After a search the cursor is on no record until a move.
        assertFails("500019 no current record", () -> m_rs.getString("TITLE"));
        m_rs.moveFirst();
        assertFails("500021 invalid column: AGE", () -> m_rs.getString("AGE"));
        // Column numbers run from 0 to 6, so 7 is invalid.
        assertFails("500021 invalid column: 7", () -> m_rs.getString(7));
        assertFails("500020", () -> m_rs.findColumn(""));
    }

    @Test
    public void errorModeOneGivesDefaultsForInvalidColumns() throws TRSException
    {
        m_rs.executeSelect("news", "river", false);
        m_rs.moveFirst();
        // In error mode 1, invalid columns give defaults instead of throwing: the given text for
        // strings, -1024 from findColumn, "" for a name and 0 for a type.
        m_rs.setErrorMode(1, "none");
        assertEquals(-1024, m_rs.findColumn("AGE"));
        assertEquals("none", m_rs.getString("AGE"));
        assertEquals("", m_rs.getColumnName(9));
        assertEquals(0, m_rs.getColumnType(9));
        assertFalse(m_rs.isNull("AGE"));
        m_rs.setErrorMode(1, "");
        // With the default text "", getInt of an invalid column gives 0.
        assertEquals(0, m_rs.getInt("AGE"));
        // Error mode 0 brings back the exception.
        m_rs.setErrorMode(0);
        assertFails("500021", () -> m_rs.getString("AGE"));
    }

    @Test
    public void readRecordAndSectionInfo() throws TRSException
    {
        m_rs.executeSelect("news,books", "river", "", false);
        // News has three river hits, so position 3 is books' first record, with ID 1 in section 1.
        m_rs.moveTo(0, 3);
        TRSRecord _oRecord = m_rs.getRecord();
        assertEquals("books", _oRecord.strName);
        assertEquals("system", _oRecord.strOwner);
        assertEquals(1, _oRecord.lRecordID);
        assertEquals(1, _oRecord.iSection);
        assertEquals(4, _oRecord.iColumnNum);
        assertFalse(_oRecord.bDeleted);
        assertEquals(1.0, _oRecord.lfRelevance, 0);
        assertEquals("books", m_rs.getRecord(true).strBaseName);
        assertEquals(1, m_rs.getRecordSect());
        assertEquals("books", m_rs.GetBaseName());
        assertEquals("books", m_rs.GetRecName());
        assertEquals("system", m_rs.GetBaseOwner());
        assertEquals("system", m_rs.GetRecOwner());
        // GetPhysicsID(2) gives 5, the record ID at position 2, and leaves the cursor in section
        // 0, so moveTo is called again.
        assertEquals(5, m_rs.GetPhysicsID(2));
        assertEquals(0, m_rs.getRecordSect());
        m_rs.moveTo(0, 3);
        assertEquals(1, m_rs.getRecordSect());
        // Position 9 is beyond the hits and gives -1.
        assertEquals(-1, m_rs.GetPhysicsID(9));

        SectionInfo _oSection = m_rs.getSectionInfo(0);
        assertEquals("news", _oSection.strName);
        // The column list joins a name and its alias with a comma and separates the columns with
        // semicolons.
        assertEquals("TITLE,T;BODY;AUTHOR;PUBDATE;HITS;ATTACH;FILES", _oSection.strColumns);
        assertEquals(7, _oSection.iColumnNum);
        assertEquals(3, _oSection.iRecordNum);
        // The three river records hold five hit points in all.
        assertEquals(5, _oSection.iHitPointNum);
        // Sections are counted from 0 and there are two, so section 2 does not exist.
        assertFails("10008 no section 2", () -> m_rs.getSectionInfo(2));
    }

    @Test
    public void readOptionsSetTheDividerAndTheCut() throws TRSException
    {
        m_rs.executeSelect("news", "DOCID=1", false);
        m_rs.moveFirst();
        // By default, multiple values are joined with ";".
        assertEquals("files/map.png;files/levels.xyz", m_rs.getString("FILES"));
        m_rs.setReadOptions("TITLE", "BODY", " | ", 0x73, 0);
        assertEquals("files/map.png | files/levels.xyz", m_rs.getString("FILES"));
        // The three-argument form sets ";" back as the divider.
        m_rs.setReadOptions(0, "TITLE", ";");
        assertEquals("files/map.png;files/levels.xyz", m_rs.getString("FILES"));
        // Values are now cut to five characters: "River".
        m_rs.setCutSize(5, true);
        assertEquals("River", m_rs.getString("TITLE"));
        // A known option is accepted and returns 0; an unknown name throws 10010.
        assertEquals(0, m_rs.setReadOption("HITPOINTTYPE", null, 0x73));
        assertFails("10010 unknown option COLOUR", () -> m_rs.setReadOption("COLOUR", "red", 0));
    }
}

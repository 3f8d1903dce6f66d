/*
 * Reads document (ATTACH) and binary (FILES) columns of news, and saves chosen records and columns
 * of a result to a text file. Before each test a search on all of news leaves the cursor on the
 * first record, which has a text value and a PDF in ATTACH and two files in FILES. Save files go
 * to a temporary folder that JUnit removes after each test.
 */
package com.calbedor.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 14 and 15 through com.calbedor.client: document and binary columns, saving a result.
 */
public class DocumentTest extends Connected
{
    @Rule
    public TemporaryFolder m_oFolder = new TemporaryFolder();

    /**
     * Runs after Connected.connect, so m_rs is already open on the connection.
     */
    @Before
    public void searchNews() throws TRSException
    {
        m_rs.executeSelect("news", "", "", false);
        m_rs.moveFirst();
    }

    /**
     * Reads the stream to its end and closes it, even when a read throws.
     */
    private static byte[] read(InputStream oStream) throws IOException
    {
        try(InputStream _oStream = oStream)
        {
            java.io.ByteArrayOutputStream _oBytes = new java.io.ByteArrayOutputStream();
            byte[] _baBuffer = new byte[4096];
            // read gives -1 at the end of the stream; with a 4096-byte buffer it never returns 0.
            for(int n; (n = _oStream.read(_baBuffer)) > 0; )
                _oBytes.write(_baBuffer, 0, n);
            return _oBytes.toByteArray();
        }
    }

    @Test
    public void documentColumnHoldsItsTextAndItsFile() throws Exception
    {
        // ATTACH holds two values: value 0 is text, the name "flood-report.pdf", and value 1 is
        // the file itself.
        assertEquals(2, m_rs.getColumnMultiValue("ATTACH"));
        assertEquals(1, m_rs.getBinaryObjectCount("ATTACH"));
        assertEquals(1, m_rs.getBinaryObjectRealCount("ATTACH"));
        // The file behind value 1 lies at an absolute path, and the stream and getBytes must give
        // its exact bytes.
        File _oFile = new File(m_rs.getFile("ATTACH", 1));
        assertTrue(_oFile.isAbsolute() && _oFile.exists());
        assertArrayEquals(Files.readAllBytes(_oFile.toPath()), read(m_rs.getBinaryStream("ATTACH", 1)));
        assertArrayEquals(Files.readAllBytes(_oFile.toPath()), m_rs.getBytes("ATTACH", 1));
        assertEquals("application/pdf", m_rs.getContentType("ATTACH", 1));
        assertEquals("PDF", m_rs.getContentFormat("ATTACH", 1));
        // The text value has no file, so its path is empty.
        assertEquals("", m_rs.getFile("ATTACH", 0));
        assertEquals("flood-report.pdf", new String(m_rs.getBytes("ATTACH", 0), StandardCharsets.UTF_8));
        assertEquals("text/plain", m_rs.getContentType("ATTACH", 0));
        assertEquals("TEXT", m_rs.getContentFormat("ATTACH", 0));
        assertEquals("flood-report.pdf", m_rs.getString("ATTACH"));
    }

    @Test
    public void objectCountsFollowTheColumnType() throws TRSException
    {
        // The second record's ATTACH holds only text: one object, but no real file.
        m_rs.moveNext();
        assertEquals(1, m_rs.getBinaryObjectCount("ATTACH"));
        assertEquals(0, m_rs.getBinaryObjectRealCount("ATTACH"));
        assertTrue(m_rs.getString("ATTACH").startsWith("Notes on the new bridge"));
        assertEquals(0, m_rs.getBinaryObjectCount("FILES"));
        assertEquals(0, m_rs.getBinaryObjectCount("TITLE"));
        assertEquals(0, m_rs.getBinaryObjectRealCount("TITLE"));
        assertEquals("TEXT", m_rs.getContentFormat("TITLE", 0));
        assertEquals("text/plain", m_rs.getContentType("TITLE", 0));
        // getFile accepts only DOCUMENT and BIT columns, and the message names both.
        assertFails("500022 column type does not fit, wanted: DOCUMENT or BIT", () -> m_rs.getFile("TITLE", 0));
    }

    @Test
    public void binaryColumnHoldsOneValuePerFile() throws Exception
    {
        // Each of the two FILES values is a real file with its own content type and format.
        assertEquals(2, m_rs.getColumnMultiValue("FILES"));
        assertEquals(2, m_rs.getBinaryObjectCount("FILES"));
        assertEquals(2, m_rs.getBinaryObjectRealCount("FILES"));
        assertTrue(m_rs.getFile("FILES", 0).endsWith("map.png"));
        assertEquals("image/png", m_rs.getContentType("FILES", 0));
        assertEquals("PNG", m_rs.getContentFormat("FILES", 0));
        assertEquals("application/octet-stream", m_rs.getContentType("FILES", 1));
        assertEquals("XYZ", m_rs.getContentFormat("FILES", 1));
        assertEquals("level 1: 3.2 m\nlevel 2: 4.1 m\n", new String(read(m_rs.getBinaryStream("FILES", 1)), StandardCharsets.UTF_8));
        // Values are counted from 0, so index 2 of two files does not exist.
        assertFails("10008 no value 2", () -> m_rs.getBytes("FILES", 2));
    }

    private String save(String strColumns, String strRecords, int iExpected) throws Exception
    {
        // Saves into a new empty file, checks the count of saved records and returns the file's
        // text.
        File _oFile = m_oFolder.newFile();
        assertEquals(iExpected, m_rs.saveResult(_oFile.getPath(), strColumns, strRecords, 0, 0));
        return new String(Files.readAllBytes(_oFile.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void saveResultWritesChosenHitsAndColumns() throws Exception
    {
        // The column list "TITLE;PUBDATE" and the record list "0,2" save positions 0 and 2. The
        // header names each column with its alias and type number, then each record is a <REC>
        // line followed by one "<NAME>=value" line per column.
        assertEquals("TITLE,T:67;PUBDATE:64\n<REC>\n<TITLE>=River floods the old town\n<PUBDATE>=2024.03.05\n"
            + "<REC>\n<TITLE>=Market report\n<PUBDATE>=2024.01.20\n", save("TITLE;PUBDATE", "0,2", 2));
        // Empty column and record lists save all seven columns of all six records.
        String _strAll = save("", "", 6);
        assertTrue(_strAll.startsWith("TITLE,T:67;BODY:67;AUTHOR:67;PUBDATE:64;HITS:65;ATTACH:68;FILES:69\n<REC>\n"));
        // Splitting on "<REC>" gives one more piece than there are records, hence the minus one.
        assertEquals(6, _strAll.split("<REC>").length - 1);
        assertTrue(_strAll.contains("<BODY>=Heavy rain made the river rise.\nThe old town was flooded by the river overnight.\n"));
        // The range "1-3" takes positions 1, 2 and 3, so three records are saved.
        assertEquals("HITS:65\n<REC>\n<HITS>=45\n<REC>\n<HITS>=8\n<REC>\n<HITS>=3\n", save("HITS", "1-3", 3));
    }

    @Test
    public void saveResultMistakesThrow() throws Exception
    {
        String _strFile = m_oFolder.newFile().getPath();
        // Record 9 is beyond the six in the result, so the server refuses the whole list.
        assertFails("10007 no record 9", () -> m_rs.saveResult(_strFile, "", "0,9", 0, 0));
        assertFails("10005 unknown column AGE", () -> m_rs.saveResult(_strFile, "AGE", "", 0, 0));
        assertFails("10011 unknown save format 1", () -> m_rs.saveResult(_strFile, "", "", 1, 0));
        assertFails("10006 not a record list", () -> m_rs.saveResult(_strFile, "", "one", 0, 0));
        m_rs.close();
        // After m_rs.close the result is gone, so the library itself refuses with 500018.
        assertFails("500018 no open result: 0", () -> m_rs.saveResult(_strFile, "", "", 0, 0));
    }
}

package com.calbedor.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, not the vendor's code: the where expressions of the stand-in for the native client
 * library (see TRSJNIV61). "COLUMN=value", "COLUMN>value", "COLUMN<value" and bare values, joined
 * by and, or, not (any case) and parentheses. Text columns match when they contain the value,
 * ignoring case; numbers and dates compare as numbers and dates; DOCID=n names one record.
 */
final class StandInWhere
{
    private static final class Node
    {
        /**
         * 'A' and, 'O' or, 'N' not, 'T' a term.
         */
        char cKind;
        Node oLeft;
        Node oRight;
        /**
         * null for a bare value.
         */
        String strColumn;
        char cOp = '=';
        String strValue;
    }

    private final List<String> m_aTokens = new ArrayList<String>();
    private int m_iToken = 0;
    private Node m_oRoot = null;
    private final List<Node> m_aTerms = new ArrayList<Node>();
    /**
     * The terms that are not under a not; their text values are the hits.
     */
    private final List<Node> m_aPositiveTerms = new ArrayList<Node>();

    /**
     * Parses the expression and checks its columns against the databases it will run on: a
     * column must be in one of them at least.
     */
    StandInWhere(String strExpr, List<StandInData.Database> aDatabases)
        throws StandInData.Failure
    {
        tokenize(strExpr == null ? "" : strExpr);
        if(!m_aTokens.isEmpty())
        {
            m_oRoot = parseOr();
            if(m_iToken < m_aTokens.size())
                throw unparsable("unexpected " + m_aTokens.get(m_iToken));
        }
        collect(m_oRoot, false);
        for(Node _oTerm : m_aTerms)
            check(_oTerm, aDatabases);
    }

    int getTermCount()
    {
        return m_aTerms.size();
    }

    private StandInData.Failure unparsable(String strWhy)
    {
        return new StandInData.Failure(10006, "expression does not parse: " + strWhy);
    }

    private void tokenize(String strExpr)
    {
        int i = 0;
        while(i < strExpr.length())
        {
            char c = strExpr.charAt(i);
            if(Character.isWhitespace(c))
                i++;
            else if("()=<>".indexOf(c) >= 0)
            {
                m_aTokens.add(String.valueOf(c));
                i++;
            }
            else
            {
                int _iStart = i;
                while(i < strExpr.length() && !Character.isWhitespace(strExpr.charAt(i)) && "()=<>".indexOf(strExpr.charAt(i)) < 0)
                    i++;
                m_aTokens.add(strExpr.substring(_iStart, i));
            }
        }
    }

    private String peek()
    {
        return m_iToken < m_aTokens.size() ? m_aTokens.get(m_iToken) : "";
    }

    private boolean isKeyword(String strToken)
    {
        return strToken.equalsIgnoreCase("and") || strToken.equalsIgnoreCase("or") || strToken.equalsIgnoreCase("not");
    }

    private Node join(char cKind, Node oLeft, Node oRight)
    {
        Node _oNode = new Node();
        _oNode.cKind = cKind;
        _oNode.oLeft = oLeft;
        _oNode.oRight = oRight;
        return _oNode;
    }

    private Node parseOr()
        throws StandInData.Failure
    {
        Node _oNode = parseAnd();
        while(peek().equalsIgnoreCase("or"))
        {
            m_iToken++;
            _oNode = join('O', _oNode, parseAnd());
        }
        return _oNode;
    }

    /**
     * "A not B" keeps what A matches and B does not.
     */
    private Node parseAnd()
        throws StandInData.Failure
    {
        Node _oNode = parseUnary();
        while(peek().equalsIgnoreCase("and") || peek().equalsIgnoreCase("not"))
        {
            boolean _bNot = m_aTokens.get(m_iToken++).equalsIgnoreCase("not");
            Node _oRight = parseUnary();
            _oNode = join('A', _oNode, _bNot ? join('N', _oRight, null) : _oRight);
        }
        return _oNode;
    }

    private Node parseUnary()
        throws StandInData.Failure
    {
        String _strToken = peek();
        if(_strToken.equalsIgnoreCase("not"))
        {
            m_iToken++;
            return join('N', parseUnary(), null);
        }
        if(_strToken.equals("("))
        {
            m_iToken++;
            Node _oNode = parseOr();
            if(!peek().equals(")"))
                throw unparsable("missing )");
            m_iToken++;
            return _oNode;
        }
        if(!isWord(_strToken))
            throw unparsable(_strToken.length() == 0 ? "missing term at the end" : "unexpected " + _strToken);
        m_iToken++;
        Node _oTerm = join('T', null, null);
        _oTerm.strValue = _strToken;
        if(peek().length() == 1 && "=<>".indexOf(peek()) >= 0)
        {
            _oTerm.cOp = m_aTokens.get(m_iToken++).charAt(0);
            if(!isWord(peek()))
                throw unparsable("missing value after " + _strToken + _oTerm.cOp);
            _oTerm.strColumn = _strToken;
            _oTerm.strValue = m_aTokens.get(m_iToken++);
        }
        return _oTerm;
    }

    private boolean isWord(String strToken)
    {
        return strToken.length() != 0 && "()=<>".indexOf(strToken.charAt(0)) < 0 && !isKeyword(strToken);
    }

    private void collect(Node oNode, boolean bNegated)
    {
        if(oNode == null)
            return;
        if(oNode.cKind == 'T')
        {
            m_aTerms.add(oNode);
            if(!bNegated)
                m_aPositiveTerms.add(oNode);
        }
        collect(oNode.oLeft, bNegated ^ oNode.cKind == 'N');
        collect(oNode.oRight, bNegated);
    }

    private void check(Node oTerm, List<StandInData.Database> aDatabases)
        throws StandInData.Failure
    {
        if(oTerm.strColumn == null)
            return;
        if(oTerm.strColumn.equalsIgnoreCase("DOCID"))
        {
            if(StandInData.getNumber(oTerm.strValue) == null)
                throw unparsable("DOCID needs a number, not " + oTerm.strValue);
            return;
        }
        boolean _bFound = false;
        for(StandInData.Database _oDatabase : aDatabases)
        {
            int _iCol = _oDatabase.findColumn(oTerm.strColumn);
            if(_iCol < 0)
                continue;
            _bFound = true;
            int _iType = _oDatabase.aColumns[_iCol].iType;
            if(_iType == StandInData.NUMBER && StandInData.getNumber(oTerm.strValue) == null)
                throw unparsable(oTerm.strColumn + " needs a number, not " + oTerm.strValue);
            if(_iType == StandInData.DATE && StandInData.getDateNumber(oTerm.strValue) == null)
                throw unparsable(oTerm.strColumn + " needs a date, not " + oTerm.strValue);
        }
        if(!_bFound)
            throw new StandInData.Failure(10005, "unknown column " + oTerm.strColumn);
    }

    boolean matches(StandInData.Database oDatabase, StandInData.Record oRecord)
    {
        return m_oRoot == null || matches(m_oRoot, oDatabase, oRecord);
    }

    private boolean matches(Node oNode, StandInData.Database oDatabase, StandInData.Record oRecord)
    {
        switch(oNode.cKind)
        {
            case 'A':
                return matches(oNode.oLeft, oDatabase, oRecord) && matches(oNode.oRight, oDatabase, oRecord);
            case 'O':
                return matches(oNode.oLeft, oDatabase, oRecord) || matches(oNode.oRight, oDatabase, oRecord);
            case 'N':
                return !matches(oNode.oLeft, oDatabase, oRecord);
        }
        if(oNode.strColumn == null)
        {
            for(int i=0; i<oDatabase.aColumns.length; i++)
            {
                if(oDatabase.aColumns[i].iType == StandInData.TEXT && contains(oRecord.saValues[i], oNode.strValue))
                    return true;
            }
            return false;
        }
        if(oNode.strColumn.equalsIgnoreCase("DOCID"))
            return compare(Double.valueOf(oRecord.lDocID), StandInData.getNumber(oNode.strValue), oNode.cOp);
        int _iCol = oDatabase.findColumn(oNode.strColumn);
        if(_iCol < 0 || oRecord.saValues[_iCol] == null || oRecord.saValues[_iCol].length() == 0)
            return false;
        String _strValue = oRecord.saValues[_iCol];
        switch(oDatabase.aColumns[_iCol].iType)
        {
            case StandInData.NUMBER:
                return compare(StandInData.getNumber(_strValue), StandInData.getNumber(oNode.strValue), oNode.cOp);
            case StandInData.DATE:
                return compare(StandInData.getDateNumber(_strValue), StandInData.getDateNumber(oNode.strValue), oNode.cOp);
        }
        if(oNode.cOp == '=')
            return contains(_strValue, oNode.strValue);
        return compare(_strValue.toLowerCase(), oNode.strValue.toLowerCase(), oNode.cOp);
    }

    private static <T extends Comparable<T>> boolean compare(T oValue, T oWanted, char cOp)
    {
        if(oValue == null)
            return false;
        int _iOrder = oValue.compareTo(oWanted);
        return cOp == '=' ? _iOrder == 0 : cOp == '>' ? _iOrder > 0 : _iOrder < 0;
    }

    private static boolean contains(String strText, String strTerm)
    {
        return strText != null && !findTerms(strText, java.util.Collections.singletonList(strTerm)).isEmpty();
    }

    /**
     * The text terms of the hits in a database: the values of bare terms and of terms on its text
     * columns, that are not under a not.
     */
    List<String> getTextTerms(StandInData.Database oDatabase)
    {
        List<String> _aTerms = new ArrayList<String>();
        for(Node _oTerm : m_aPositiveTerms)
        {
            int _iCol = _oTerm.strColumn == null ? -1 : oDatabase.findColumn(_oTerm.strColumn);
            if(_oTerm.strColumn == null || _oTerm.cOp == '=' && _iCol >= 0 && oDatabase.aColumns[_iCol].iType == StandInData.TEXT)
                _aTerms.add(_oTerm.strValue);
        }
        return _aTerms;
    }

    /**
     * Where the terms occur in the text, ignoring case, as {start, length} in characters: from the
     * left, the longest term at each place, none overlapping.
     */
    static List<int[]> findTerms(String strText, List<String> aTerms)
    {
        List<int[]> _aFound = new ArrayList<int[]>();
        int i = 0;
        while(i < strText.length())
        {
            int _iLength = 0;
            for(String _strTerm : aTerms)
            {
                if(_strTerm.length() > _iLength && strText.regionMatches(true, i, _strTerm, 0, _strTerm.length()))
                    _iLength = _strTerm.length();
            }
            if(_iLength == 0)
                i++;
            else
            {
                _aFound.add(new int[]{i, _iLength});
                i += _iLength;
            }
        }
        return _aFound;
    }
}

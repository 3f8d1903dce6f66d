import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSResultSet;

/**
 * Searches the sample database news for a term and prints each hit.
 * Run: java -cp target/classes examples/Search.java [term]
 */
public class Search
{
    public static void main(String[] args)
        throws Exception
    {
        TRSConnection conn = new TRSConnection();
        conn.connect("localhost", "8888", "system", "");
        TRSResultSet rs = new TRSResultSet(conn);
        rs.executeSelect("news", args.length > 0 ? args[0] : "river", "RELEVANCE", false);
        System.out.println(rs.getRecordCount() + " hits for " + rs.getWhereExpression());
        while(rs.moveNext())
            System.out.println(rs.getRecordID() + "\t" + rs.getRelevance() + "\t" + rs.getString("TITLE") + "\t" + rs.getString("AUTHOR"));
        conn.close();
    }
}

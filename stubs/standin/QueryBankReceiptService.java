// Stand-in for the bank-receipt query service of another app: the receipt numbers stored for bills.
package standin;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.orm.query.QFilter;

public class QueryBankReceiptService {
    public Set<String> getBankReceipts(Set<Long> billIds, boolean matched) {
        Set<String> numbers = new LinkedHashSet<>();
        Store.query("bei_elecreceipt", new QFilter("billid", "in", billIds)).forEach(r -> numbers.add(r.getString("receiptno")));
        return numbers;
    }
}

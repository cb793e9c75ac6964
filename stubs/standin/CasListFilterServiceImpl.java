// Stand-in for the expense app's list filter service: the filter of the receipt bills an expense bill may draw.
package standin;

import java.util.Map;

import kd.bos.orm.query.QFilter;

public class CasListFilterServiceImpl {
    /** The company's receipt bills from the payer, less those whose entries are all drawn already. */
    public QFilter getUpDrawCasBillFilter(Map<Object, Object> params) {
        QFilter filter = new QFilter("org", "=", params.get("company"));
        filter.and("payer", "=", params.get("payer"));
        return filter.and("entry.id", "not in", params.get("selectedEntryIDs"));
    }
}

/*
 * Finds the bank transaction details (bei_transdetail rows) whose sourcebilltype is the given
 * entity and whose sourcebillid is among the given bill ids. It turns them into detail ids,
 * receipt numbers, or the bank check flags of the bills that have no such detail. Each public pair
 * only builds the id list, from one bill's primary key or from a list selection's primary keys,
 * and passes it to a private method. All three private methods share the single query in details,
 * and each call queries afresh, with nothing kept between calls.
 */
package kd.fi.cas.business.opservice.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cas.util.EmptyUtil;

/**
 * The bank transaction details linked to bills, for one bill or for the selected rows of a list.
 */
public class HandLinkBillHelper {
    /**
     * Every lookup here reads this entity, matched through its sourcebilltype and sourcebillid
     * fields.
     */
    private static final String TRANS_DETAIL = "bei_transdetail";

    /** Ids of the transaction details linked to the bill. */
    public static Set<Long> showBotpTransDetails(DynamicObject bill, String entity) {
        // A one-element id list lets the single-bill and list-selection paths run the same
        // queries.
        return detailIds(Collections.singletonList(bill.getPkValue()), entity);
    }

    public static Set<Long> showBotpTransDetails(ListSelectedRowCollection rows, String entity) {
        // The selected rows' primary keys become the id list of the in filter.
        return detailIds(Arrays.asList(rows.getPrimaryKeyValues()), entity);
    }

    /** Receipt numbers of the linked transaction details, in a list that accepts additions. */
    public static List<String> getReceiptNoByDetails(DynamicObject bill, String entity) {
        return receiptNos(Collections.singletonList(bill.getPkValue()), entity);
    }

    public static List<String> getReceiptNoByDetails(ListSelectedRowCollection rows, String entity) {
        return receiptNos(Arrays.asList(rows.getPrimaryKeyValues()), entity);
    }

    /** Bank check flags of the bills that have no linked transaction detail, joined by commas. */
    public static String getBankCheckFlagNoDetail(DynamicObject bill, String entity) {
        return checkFlags(Collections.singletonList(bill.getPkValue()), entity);
    }

    public static String getBankCheckFlagNoDetail(ListSelectedRowCollection rows, String entity) {
        return checkFlags(Arrays.asList(rows.getPrimaryKeyValues()), entity);
    }

    /**
     * Both conditions must hold. Only id, receiptno and sourcebillid are loaded, which is all the
     * three callers read.
     */
    private static DynamicObjectCollection details(List<Object> billIds, String entity) {
        QFilter filter = new QFilter("sourcebilltype", "=", entity);
        filter.and("sourcebillid", "in", billIds);
        return QueryServiceHelper.query(TRANS_DETAIL, "id,receiptno,sourcebillid", filter.toArray());
    }

    private static Set<Long> detailIds(List<Object> billIds, String entity) {
        // LinkedHashSet keeps the query's order and drops any repeated id.
        return details(billIds, entity).stream().map(d -> d.getLong("id"))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private static List<String> receiptNos(List<Object> billIds, String entity) {
        // Blank and null receipt numbers are dropped through EmptyUtil, but repeated ones stay.
        // For example, details with HD-501, an empty value and HD-502 give [HD-501, HD-502].
        return details(billIds, entity).stream().map(d -> d.getString("receiptno"))
                .filter(EmptyUtil::isNoEmpty).collect(Collectors.toCollection(ArrayList::new));
    }

    private static String checkFlags(List<Object> billIds, String entity) {
        // Ids are kept as strings, so they compare with the bills' ids whatever numeric type each
        // query returns.
        Set<String> linked = details(billIds, entity).stream().map(d -> d.getString("sourcebillid")).collect(Collectors.toSet());
        // Loads the bills themselves and keeps those whose id is not the source of any detail,
        // then drops blank flags and joins the rest. Two unlinked bills with CHK-001 and CHK-002
        // give CHK-001,CHK-002. If every bill is linked, the result is an empty string.
        return QueryServiceHelper.query(entity, "id,bankcheckflag", new QFilter("id", "in", billIds).toArray()).stream()
                .filter(b -> !linked.contains(b.getString("id"))).map(b -> b.getString("bankcheckflag"))
                .filter(EmptyUtil::isNoEmpty).collect(Collectors.joining(","));
    }
}

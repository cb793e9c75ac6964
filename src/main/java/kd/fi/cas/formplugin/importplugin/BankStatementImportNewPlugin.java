/*
 * Prepares each batch of imported bank statement rows before saving. Rows are grouped by bank
 * account number and currency number, and every row in a group where only some rows carry a sort
 * number is rejected. Rows without a sort number get one generated from the current time and a
 * counter. Rejected rows are reported to the import logger at their start index and removed from
 * the batch, so only the remaining rows are saved.
 */
package kd.fi.cas.formplugin.importplugin;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.cas.util.EmptyUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 银行对账单引入新插件（扩展）
 *
 */
public class BankStatementImportNewPlugin extends BatchImportPlugin {

    private static final Log LOGGER = LogFactory.getLog(BankStatementImportNewPlugin.class);

    /**顺序号计数器*/
    private long count = 0L;

    private static final String ACCOUNTBANK = "accountbank";
    /**银行账号编码*/
    private static final String BANK_ACCOUNT_NUMBER = "bankaccountnumber";
    private static final String CURRENCY = "currency";
    private static final String CURRENCY_NUMBER = "number";
    /**顺序号*/
    private static final String SEQUENCENUMBER = "sequencenumber";
    /**排序号*/
    private static final String SORTNO = "sortno";

    @Override
    protected void beforeSave(List<ImportBillData> rowdatas, ImportLogger logger) {
        super.beforeSave(rowdatas, logger);
        LOGGER.info(String.format("当前引入批次数据共 %s 条。", rowdatas.size()));
        // Each failure message is logged against the row's start index and marked as failed
        // through the import logger.
        customBeforeSave(rowdatas, this.ctx.getFormShowParameterAppId(),
                (p, q) -> logger.log(p, q).fail());
    }

    protected boolean isForceBatch() {
        return true;
    }

    /**
     * 预操作
     *
     */
    private void customBeforeSave(List<ImportBillData> rowdatas, String appId,
                                 BiConsumer<Integer, String> msgLog) {
        /* 按账户和币种分组 */
        Map<String, List<ImportBillData>> groupMap = rowdatas.stream()
                .collect(Collectors.groupingBy(v ->
                        (v.getData().get(ACCOUNTBANK) == null ? ACCOUNTBANK
                                : ((Map<String, String>) v.getData().get(ACCOUNTBANK)).get(BANK_ACCOUNT_NUMBER))
                                + "---" + (v.getData().get(CURRENCY) == null ? CURRENCY
                                : ((Map<String, String>) v.getData().get(CURRENCY)).get(CURRENCY_NUMBER))
                ));
        Map<String, Pair> needReSortMap = new HashMap(16);
        for (Map.Entry<String, List<ImportBillData>> entry: groupMap.entrySet()) {
            List<ImportBillData> dataList = entry.getValue();

            List<String> sortNoList = dataList.stream()
                    .map(ImportBillData::getData)
                    .map((b) -> b.getString(SORTNO))
                    .filter((c) -> null != c && !c.trim().isEmpty())
                    .collect(Collectors.toList());
            // For each group, checkFlag is true only when some but not all rows have a non-blank
            // sortno. For example, 2 of 3 filled gives true, while 0 of 3 or 3 of 3 gives false.
            boolean needReSort = sortNoList.size() < 1;
            boolean checkFlag = sortNoList.size() > 0 && sortNoList.size() < dataList.size();

            Pair pair = Pair.of(needReSort, checkFlag);
            needReSortMap.put(entry.getKey(), pair);
        }

        Iterator<ImportBillData> it = rowdatas.iterator();
        while (it.hasNext()) {
            String message = null;
            ImportBillData rowdata = it.next();
            JSONObject data = rowdata.getData();
            try {
                // B、补全排序号
                Map<String, Object> accountbankMap = (Map<String, Object>) data.get(ACCOUNTBANK);
                String acctBankPropVal = accountbankMap == null ? ACCOUNTBANK
                        : (String) accountbankMap.get(BANK_ACCOUNT_NUMBER);
                Map<String, Object> currencyMap = (Map<String, Object>) data.get(CURRENCY);
                String currencyPropVal = currencyMap == null ? CURRENCY
                        : (String) currencyMap.get(CURRENCY_NUMBER);
                // This key must match the grouping key above, including the literal accountbank or
                // currency placeholder when that field is absent. If it differs, the pair lookup
                // finds nothing and the partial-sort check is skipped.
                String key = acctBankPropVal + "---" + currencyPropVal;

                Pair pair = needReSortMap.get(key);
                if (null != pair && (Boolean) pair.getRight()) {
                    String errMsg = String.format(ResManager.loadKDString("账户“%1$s”（%2$s）本次引入数据中只有部分填写了排序号，" +
                                    "请全部填写排序号后再引入；也可以全部清空，系统将自动根据数据引入时间进行排序。","BankStatementImportNewPlugin_1", "fi-cas-formplugin",
                            new Object[0]), acctBankPropVal, currencyPropVal);
                    // addErrMessage throws, so a row in a partly numbered group skips
                    // beforeImportOp and is caught below as a KDBizException.
                    addErrMessage(errMsg);
                }

                beforeImportOp(data);

            } catch (KDBizException exc) {
                message = exc.getMessage();
                LOGGER.error("引入操作解析异常 - 业务异常 >>>> " + message);
            } catch (ParseException exc) {
                message = exc.getMessage();
                LOGGER.error("引入操作解析异常 - 解析异常 >>>> " + message);
            } finally {
                // Only a row whose processing set a message is logged and removed, using the
                // iterator so the list can be changed while looping.
                if (StringUtils.isNotEmpty(message)) {
                    if (null != msgLog)
                        msgLog.accept(rowdata.getStartIndex(), message);
                    it.remove();
                }
            }
        }
    }

    /**
     * 预操作
     *
     */
    private void beforeImportOp(JSONObject data) throws ParseException {
        // A blank sortno becomes current milliseconds times 100000 plus count modulo 100000. For
        // example, millisecond 5 with count 3 gives 500003, and the next row in the same
        // millisecond gets 500004, so generated numbers rise in import order until count wraps
        // past 100000. A filled sortno is kept as it is. count is an instance field, so it keeps
        // increasing across batches handled by the same plugin instance.
        data.put(SORTNO,EmptyUtil.isEmpty(data.get(SORTNO)) ? System.currentTimeMillis() * 100000L + (count++ % 100000L) : data.get(SORTNO));
    }

    /**
     * Always throws KDBizException with the message, which the row loop turns into a failed,
     * removed row.
     */
    protected void addErrMessage(String message) {
        throw new KDBizException(message);
    }

}

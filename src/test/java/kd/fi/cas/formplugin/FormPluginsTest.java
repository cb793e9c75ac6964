/*
 * Drives the pay bill, pay apply, receivable list, reimbursement and bank statement import plugins
 * through a Shell that replays text commands such as open, set, click, f7, op, list, select, show
 * and import. After the commands, the tests check the page state map and the messages in shown.
 * JUnit makes a new instance for each test, so every test gets its own output buffer and shell,
 * and loadData first loads the example data.
 */
package kd.fi.cas.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.fi.cas.formplugin.helper.SysParamServiceHelper;
import standin.Shell;
import standin.Store;

/**
 * Tests of the plugins, run from the shell of the host stand-in on the example data and the forms' metadata.
 */
class FormPluginsTest {
    /**
     * Collects everything the shell prints. run scans it for exception lines, and the import test
     * reads its log lines from it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Shell shell = new Shell(new PrintStream(out, true));

    @BeforeEach
    void loadData() {
        shell.run("data example/data.json");
    }

    /** Runs the commands, fails on any exception they print, and returns what the page shows. */
    private Map<String, String> run(String... lines) {
        for (String line : lines) {
            shell.run(line);
        }
        // Scans the whole output so far, so an exception from any earlier command of the same test
        // also fails here. The output serves as the failure message.
        assertFalse(out.toString().contains("exception: "), out.toString());
        return shell.page().state();
    }

    @Test
    void newDcepBill() {
        // A new DCEP bill is expected to default to WALLETUP with only two business types offered,
        // settlement type 3, and org 100 as a bos_org payee.
        Map<String, String> s = run("open cas_dceppaybill");
        assertEquals("WALLETUP", s.get("businesstype"));
        assertEquals("[WALLETUP, WALLETESSAY]", s.get("combo:businesstype"));
        assertEquals("3", s.get("settletype"));
        assertEquals("100", s.get("payee"));
        assertEquals("华东公司", s.get("payeename"));
        assertEquals("华东公司", s.get("payeenamev"));
        assertEquals("bos_org", s.get("payeeformid"));
        assertEquals("true", s.get("visible:flex_payer_oncode"));
        assertEquals("false", s.get("visible:flex_payee_oncode"));
        assertEquals("true", s.get("visible:image_walletup"));
    }

    @Test
    void payerAccountDrivesPayeeAccount() {
        // Payer account 1 is expected to fill payee account 2 and copy its bank's numbers, city
        // and institution code. The grouped label is what splitString(text, 4, " ") gives for
        // 0031000000000002.
        Map<String, String> s = run("open cas_dceppaybill", "set payeracctbank 1");
        assertEquals("2", s.get("payeeacctbank"));
        assertEquals("bd_accountbanks", s.get("payeeaccformid"));
        assertEquals("0031 0000 0000 0002", s.get("label:payeebanknumv"));
        assertEquals("991100000001", s.get("label:recbanknumberv"));
        assertEquals("北京", s.get("reccity"));
        assertEquals("C102", s.get("institutioncode"));
        assertEquals("C102", s.get("label:payeroncode"));
        // Under WALLETUP, account 2 as payer is expected to be cleared, which empties its bank
        // number label.
        s = run("set payeracctbank 2");
        assertEquals("null", s.get("payeracctbank"));
        assertEquals("华东公司", s.get("orgv"));
        assertEquals("", s.get("label:payerbanknumv"));
        // Under WALLETESSAY the same account 2 is accepted, and account 1 becomes the payee, the
        // reverse pairing.
        s = run("set businesstype WALLETESSAY", "set payeracctbank 2");
        assertEquals("1", s.get("payeeacctbank"));
        assertEquals("C102", s.get("institutioncode"));
        // Payer account 5 is expected to leave no payee account.
        s = run("set payeracctbank 5");
        assertEquals("null", s.get("payeeacctbank"));
    }

    @Test
    void settleTypeListShowsEnabledDcepTypes() {
        // The picker's filter is expected to match the conditions of
        // DcepConverHelper.getDcepSettleType and to leave only type 3.
        Map<String, String> s = run("open cas_dceppaybill", "f7 settletype");
        assertEquals("[enable = 1 and settlementtype = DCEP]", s.get("f7 settletype filter"));
        assertEquals("[3]", s.get("f7 settletype rows"));
    }

    @Test
    void payeeFollowsOrg() {
        // Changing the org to 101 is expected to make it the payee and to clear the payee account
        // and label that account 1 had filled.
        Map<String, String> s = run("open cas_dceppaybill", "set payeracctbank 1", "set org 101");
        assertEquals("101", s.get("payee"));
        assertEquals("华南公司", s.get("payeenamev"));
        assertEquals("null", s.get("payeeacctbank"));
        assertEquals("", s.get("label:payeebanknumv"));
    }

    @Test
    void changeButtonsNeedBusinessType() {
        // Without a business type, each change button is expected to show the error and be
        // cancelled. Once WALLETUP is set, the click goes through.
        run("open cas_dceppaybill", "set businesstype null", "click changepayer", "click changepayee",
                "set businesstype WALLETUP", "click changepayer");
        assertEquals(List.of("error: 请先选择业务类型。", "click changepayer: cancelled", "error: 请先选择业务类型。",
                "click changepayee: cancelled", "click changepayer: done"), shell.page().shown);
    }

    @Test
    void dcepSettleTypeOnAnyPayBill() {
        // Going from settlement type 1 back to 3 and on to WALLETESSAY is expected to swap the
        // payer and payee code panels. The typed code C9 shows on the payee side.
        Map<String, String> s = run("open cas_dceppaybill", "set settletype 1", "set settletype 3",
                "set businesstype WALLETESSAY", "set institutioncode C9");
        assertEquals("[WALLETUP, WALLETESSAY]", s.get("combo:businesstype"));
        assertEquals("true", s.get("visible:flex_payee_oncode"));
        assertEquals("false", s.get("visible:flex_payer_oncode"));
        assertEquals("C9", s.get("label:payeeoncode"));
        assertEquals("", s.get("label:payeroncode"));
        // On a general pay bill, the DCEP settlement type is expected to add WALLETTRANSFER to the
        // list. Under WALLETTRANSFER, payer account 1 is expected to be cleared while account 2 is
        // kept.
        s = run("open cas_paybill", "set settletype 3", "set businesstype WALLETUP", "set businesstype WALLETTRANSFER",
                "set payeracctbank 1");
        assertEquals("[WALLETUP, WALLETESSAY, WALLETTRANSFER]", s.get("combo:businesstype"));
        assertEquals("false", s.get("visible:flex_payer_oncode"));
        assertEquals("null", s.get("payeracctbank"));
        assertEquals("华东公司", s.get("orgv"));
        assertEquals("2", run("set payeracctbank 2").get("payeracctbank"));
    }

    @Test
    void payApplyInstitutionCodes() {
        // Accounts chosen on row 0 are expected to copy C102 into both entries and lock those
        // cells. C7 typed into e_institutioncode of row 1 is expected to reach that row's
        // entry_recinstitutioncode.
        Map<String, String> s = run("open cas_payapplybill", "set e_payeeaccbank 1 0", "set entry_payeraccbank 1 0",
                "set e_institutioncode C7 1");
        assertEquals("C102", s.get("cas_payapplyentry[0].e_institutioncode"));
        assertEquals("C102", s.get("cas_payapplyentry[0].entry_recinstitutioncode"));
        assertEquals("false", s.get("enable:entry_recinstitutioncode[0]"));
        assertEquals("C102", s.get("cas_payinfo[0].entry_payinstitutioncode"));
        assertEquals("false", s.get("enable:entry_payinstitutioncode[0]"));
        assertEquals("C7", s.get("cas_payapplyentry[1].entry_recinstitutioncode"));
        // Account 4 is expected to clear both codes and enable the cells again.
        s = run("set e_payeeaccbank 4 0", "set entry_payeraccbank 4 0");
        assertEquals("null", s.get("cas_payapplyentry[0].entry_recinstitutioncode"));
        assertEquals("true", s.get("enable:e_institutioncode[0]"));
        assertEquals("null", s.get("cas_payinfo[0].entry_payinstitutioncode"));
        assertEquals("true", s.get("enable:entry_payinstitutioncode[0]"));
    }

    @Test
    void receiptOfPayBill() {
        // Pay bill 1 is expected to open cas_multitag with the receipt numbers of details 501 and
        // 502 and a third number, BR-001. A failed operation passes only the detail ids. Pay bill
        // 2 is expected to show nothing on failure.
        Map<String, String> s = run("open cas_paybill 1", "op receipt", "op receipt fail");
        assertEquals("cas_multitag MainNewTabPage {checkRightAppId=cbei, receiptID=, "
                + "receiptNo=[\"HD-501\",\"HD-502\",\"BR-001\"], detailIds=[501,502]}", s.get("shown[0]"));
        assertEquals("cas_multitag MainNewTabPage {checkRightAppId=cbei, detailIds=[501,502]}", s.get("shown[1]"));
        run("open cas_paybill 2", "op receipt fail");
        assertTrue(shell.page().shown.isEmpty());
    }

    @Test
    void receiptOfSelectedPayBills() {
        // Bills 1 and 3 are expected to gather details 501 to 503. Bill 2 alone is expected to
        // give the no-receipt error. Bills 1 and 2 together are expected to pass bill 2's check
        // flag as receiptID, as getBankCheckFlagNoDetail gives for a bill without details.
        Map<String, String> s = run("list cas_paybill", "select 1 3", "op receipt", "select 2", "op receipt fail",
                "select 1 2", "op receipt");
        assertEquals("cas_multitag MainNewTabPage {checkRightAppId=cbei, receiptID=, "
                + "receiptNo=[\"HD-501\",\"HD-502\",\"HD-503\"], detailIds=[501,502,503]}", s.get("shown[0]"));
        assertEquals("error: 暂无关联的电子回单。", s.get("shown[1]"));
        assertTrue(s.get("shown[2]").contains("receiptID=CHK-002,"), s.get("shown[2]"));
    }

    @Test
    void upDrawPickerFilter() {
        // Without a filter, the receivable list is expected to show all four bills.
        assertEquals("[1, 2, 3, 4]", run("list cas_recbill").get("list rows"));
        // With company 100 and supplier 300 as payer, the picker is expected to exclude the entry
        // ids 11 and 12 already on recentry. Only bill 2 is expected to remain, and it opens with
        // pkId 2.
        Map<String, String> s = run("open er_reimbursebill", "set company 100", "set payertype bd_supplier",
                "set supplier 300", "set recentry 11 0", "set recentry 12 1", "list cas_recbill", "show 2");
        assertEquals("[org = 100 and payer = 300 and entry.id not in [11, 12]]", s.get("list filter"));
        assertEquals("[2]", s.get("list rows"));
        assertEquals("cas_recbill null {pkId=2, ismergerows=false}", s.get("shown[0]"));
    }

    @Test
    void upDrawPickerTakesNestedPayerOfErPayee() {
        // An er_payeer payer is expected to narrow the list to bill 4.
        Map<String, String> s = run("open er_reimbursebill", "set company 100", "set payertype er_payeer",
                "set payer 400", "list cas_recbill");
        assertEquals("[4]", s.get("list rows"));
    }

    @Test
    void bankStatementImportSortNumbers() {
        // start is the lower bound for the sort numbers generated during the import.
        long start = System.currentTimeMillis();
        shell.run("import cas_bankstatement example/bankstatement.json");
        String log = out.toString();
        // The account's rows are expected to be logged because only some of its imported rows
        // carry a sort number.
        assertTrue(log.contains("row 1: 账户“6222020200112233”（CNY）本次引入数据中只有部分填写了排序号"), log);
        assertTrue(log.contains("row 2: 账户“6222020200112233”（CNY）"), log);
        DynamicObjectCollection saved = Store.query("cas_bankstatement");
        assertEquals(4, saved.size());
        long first = (Long) saved.get(0).get("sortno");
        // A generated number is expected to be a millisecond time times 100000, so it divides
        // exactly by 100000 and the quotient is not below start. A time of 42 ms, for example,
        // gives 4200000.
        assertTrue(first / 100000 >= start && first % 100000 == 0, log);
        assertTrue((Long) saved.get(1).get("sortno") > first, log);
        // The last two rows are expected to keep their given sort numbers, 7 and 8, as strings.
        assertEquals("7", saved.get(2).get("sortno"));
        assertEquals("8", saved.get(3).get("sortno"));
    }

    @Test
    void casParamsOfOrgs() {
        // Parameters are expected per org, keyed by the id as a string. The single-org overload is
        // expected to return only the named value.
        assertEquals(Map.of("100", Map.of("autoclaim", true, "settledays", 3L), "101", Map.of("autoclaim", false, "settledays", 5L)),
                SysParamServiceHelper.getCASParamByOrgIds(List.of(100L, 101L)));
        assertEquals(5L, SysParamServiceHelper.getCASParamByOrgIds(101L, "settledays"));
    }
}

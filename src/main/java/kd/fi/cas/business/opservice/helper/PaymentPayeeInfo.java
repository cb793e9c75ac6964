/*
 * Copies the payee fields of a bank account row into a holder that offers only getters. The
 * account's number and name come from the row itself. The bank name, union number, country key,
 * province and city come from the row's bank reference. Instances are made only by
 * createByAccountBank.
 */
package kd.fi.cas.business.opservice.helper;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The payee details of a bank account: its number and name, and its bank's name, number and place.
 */
public class PaymentPayeeInfo {
    /**
     * Each field is set only inside createByAccountBank.
     */
    private String accountNumber;
    private String payeeBankName;
    private String bankNumber;
    private String payeeRecName;
    private Object countryId;
    private String province;
    private String city;

    public static PaymentPayeeInfo createByAccountBank(DynamicObject accountBank) {
        PaymentPayeeInfo info = new PaymentPayeeInfo();
        info.accountNumber = accountBank.getString("bankaccountnumber");
        info.payeeRecName = accountBank.getString("acctname");
        DynamicObject bank = accountBank.getDynamicObject("bank");
        // Without a bank reference, the five bank fields stay null while the account number and
        // name are still filled.
        if (bank != null) {
            info.payeeBankName = bank.getString("name");
            info.bankNumber = bank.getString("union_number");
            DynamicObject country = bank.getDynamicObject("country");
            // Only the country's primary key is kept, and a missing country leaves it null.
            info.countryId = country == null ? null : country.getPkValue();
            info.province = bank.getString("province");
            info.city = bank.getString("city");
        }
        return info;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public String getPayeeRecName() {
        return payeeRecName;
    }

    public Object getCountryId() {
        return countryId;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}

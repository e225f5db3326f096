/*
 * Wraps one list of CashRecordSorted objects. The setter stores the given list reference as is,
 * and toString prints it through the list's own toString.
 */
package com.obdedor.xingyikaozhuan.entity;

import java.util.List;

public class CashRecordTotal {
    List<CashRecordSorted> cashRecordSorted;

    @Override
    public String toString() {
        return "CashRecordTotal{" +
                "cashRecordSorted=" + cashRecordSorted +
                '}';
    }

    public List<CashRecordSorted> getCashRecordSorted() {
        return cashRecordSorted;
    }

    public void setCashRecordSorted(List<CashRecordSorted> cashRecordSorted) {
        this.cashRecordSorted = cashRecordSorted;
    }
}
